package com.dalvatec.elantrapie.util.getimage;

import java.util.Comparator;

/**
 * Serves both as a path/time holder and as the comparator. Orders newest first and never returns
 * 0: equal times give 1.
 */
public class FileTimeComparator implements Comparator {
    public String path;
    public long lastModified;

    public int compareModified(FileTimeComparator obj1, FileTimeComparator obj2) {
        return obj1.lastModified > obj2.lastModified ? -1 : 1;
    }

    @Override
    public int compare(Object o1, Object o2) {
        return compareModified((FileTimeComparator)o1, (FileTimeComparator)o2);
    }
}
