package com.selnofen.core.io;

import java.io.File;
import java.util.Comparator;

final class BaseRestrictedFolder$1 implements Comparator {
    private BaseRestrictedFolder folder;

    BaseRestrictedFolder$1(BaseRestrictedFolder folder)
    {
        this.folder = folder;
    }

    @Override
    public final int compare(Object obj, Object obj1)
    {
        File file = (File)obj;
        File file1 = (File)obj1;
        return Long.valueOf(file.getName()).compareTo(Long.valueOf(file1.getName()));
    }
}
