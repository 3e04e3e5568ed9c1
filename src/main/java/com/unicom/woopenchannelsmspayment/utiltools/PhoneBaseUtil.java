/*
 * Reports whether the device has an active network that is connected.
 */
package com.unicom.woopenchannelsmspayment.utiltools;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class PhoneBaseUtil {
    /**
     * 当前网络是否已连接
     */
    public static boolean isConnectingToInternet(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager.getActiveNetworkInfo();
        // With no active network the info is null, which gives false rather than a dereference.
        return info != null && info.isConnected();
    }
}
