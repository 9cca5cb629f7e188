package com.selnofen.core.storage;

import com.selnofen.core.io.SecuredFile;
import com.selnofen.core.util.SerializeUtility;

public class SecuredFilePersistence<T> extends ObjectPersistence<T> {
    public SecuredFilePersistence(String path, String fileName) {
        super(new SecuredFile(path, fileName), new SerializeUtility<>());
    }
}
