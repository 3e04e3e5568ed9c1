/*
 * Looks up resources by name in the app's own package; getIdentifier returns 0 when nothing
 * matches.
 */
package com.unicom.woopenchannelsmspayment.utiltools;

import android.content.Context;

public class ResourceTool {
    /**
     * 按名称和类型取应用包内的资源id
     */
    public static int GetResourceId(Context context, String name, String type) {
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }
}
