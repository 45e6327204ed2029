/*
 * Deletes every database and empties the app's cache directory, files directory and any extra
 * paths given. deleteContents works depth-first, so a subdirectory is emptied before it is
 * deleted. The top directories themselves are kept.
 */
package com.sytalor.util;

import android.content.Context;

import java.io.File;

/**
 * Wipes the data an older version left: cache, databases, files and the given paths.
 */
public class DataCleaner {

    public static void cleanAll(Context context, String[] paths) {
        deleteContents(context.getCacheDir());
        for (String db : context.databaseList()) {
            context.deleteDatabase(db);
        }
        deleteContents(context.getFilesDir());
        // A null paths array skips the extra paths.
        if (paths != null) {
            for (String path : paths) {
                deleteContents(new File(path));
            }
        }
    }

    private static void deleteContents(File dir) {
        // listFiles gives null for a missing path, an unreadable path or a plain file, and such a
        // path is skipped.
        File[] children = dir == null ? null : dir.listFiles();
        if (children == null) {
            return;
        }
        for (File child : children) {
            if (child.isDirectory()) {
                deleteContents(child);
            }
            // A failed delete is logged, and the walk goes on with the next entry.
            if (!child.delete()) {
                Logger.error("cannot delete " + child);
            }
        }
    }
}
