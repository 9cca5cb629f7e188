/*
 * Sets up ObjectPersistence for T with a SecuredFile built from path and password, plus a
 * SerializeUtility.
 */
package com.selnofen.core.storage;

import com.selnofen.core.io.SecuredFile;
import com.selnofen.core.util.SerializeUtility;

public class SecuredFilePersistence<T> extends ObjectPersistence<T> {
    public SecuredFilePersistence(String path, String password) {
        super(new SecuredFile(path, password), new SerializeUtility<>());
    }
}
