package com.dalvatec.elantrapie.util.getimage;

import java.util.Comparator;

/**
 * Serves both as a path/time holder and as the comparator. Orders newest first; equal times
 * compare as 0.
 */
public class FileTimeComparator implements Comparator {
    public String path;
    public long lastModified;

    public int compareModified(FileTimeComparator obj1, FileTimeComparator obj2) {
        return Long.compare(obj2.lastModified, obj1.lastModified);
    }

    @Override
    public int compare(Object o1, Object o2) {
        return compareModified((FileTimeComparator)o1, (FileTimeComparator)o2);
    }
}
