/*
 * Looks up a resource id from its name, type and package through the context's resources.
 */
package com.lantania.utils;

import android.content.Context;

/**
 * 按名字取资源
 */
public class ResourcesUtils {

    /**
     * 资源 id，找不到时为 0
     */
    public static int getResourceId(Context context, String name, String type, String packageName) {
        return context.getResources().getIdentifier(name, type, packageName);
    }
}
