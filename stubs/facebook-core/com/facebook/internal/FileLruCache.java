// Stand-in for the Facebook SDK's FileLruCache (com.facebook.android:facebook-core): a directory of
// cached files kept under a byte limit by deleting the least recently modified first.
package com.facebook.internal;

import java.io.File;
import java.util.Arrays;
import java.util.Comparator;

public final class FileLruCache {
    private final File directory;
    private final long byteCount;

    public FileLruCache(File directory, long byteCount) {
        this.directory = directory;
        this.byteCount = byteCount;
    }

    public void trim() {
        File[] files = directory.listFiles();
        if (files == null) return;
        Arrays.sort(files, Comparator.comparingLong(File::lastModified));
        long total = 0;
        for (File file : files) total += file.length();
        for (File file : files) {
            if (total <= byteCount) break;
            long length = file.length();
            if (file.delete()) total -= length;
        }
    }
}
