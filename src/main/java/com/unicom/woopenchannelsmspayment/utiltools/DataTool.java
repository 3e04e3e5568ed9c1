/*
 * Provides static helpers over one private preferences file, which the payment classes use to
 * share status-check fields, quotas and payment totals across runs. Reads default to "" and 0, and
 * every write commits synchronously before returning.
 */
package com.unicom.woopenchannelsmspayment.utiltools;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 应用的共享数据
 */
public class DataTool {
    private static final String SHARE_NAME = "unicom_woopen_payment";

    /**
     * Static, so one value is shared by every SMS watcher in the process.
     */
    public static long softStartTime = 0; //支付短信的等待起始时间

    private static SharedPreferences share(Context context) {
        return context.getSharedPreferences(SHARE_NAME, Context.MODE_PRIVATE);
    }

    public static String getShareData(Context context, String key) {
        return share(context).getString(key, "");
    }

    public static void setShareData(Context context, String key, String value) {
        share(context).edit().putString(key, value).commit();
    }

    public static int getIntShareData(Context context, String key) {
        return share(context).getInt(key, 0);
    }

    public static void setIntShareData(Context context, String key, int value) {
        share(context).edit().putInt(key, value).commit();
    }
}
