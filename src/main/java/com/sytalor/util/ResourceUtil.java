/*
 * Resolves a resource by name at run time through Resources.getIdentifier, searching only the
 * calling app's own package.
 */
package com.sytalor.util;

import android.content.Context;

public class ResourceUtil {

    /** The id of the resource named name of the given type ("string", "drawable"...), 0 if none. */
    public static int getResourceId(Context context, String type, String name) {
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }
}
