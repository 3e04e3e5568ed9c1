/*
 * Posts the activity's request JSON to the pay server on a worker thread and copies selected reply
 * fields into shared preferences. Text fields are stored as strings and quota fields as ints, each
 * one only when the reply has that key. It then always posts REQUEST_DONE to close the progress
 * dialog. It shows the reply's status text as a message when the status is not "0", or the timeout
 * text when any step throws.
 */
package com.unicom.woopenchannelsmspayment;

import com.unicom.woopenchannelsmspayment.utiltools.DataTool;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Scanner;

import org.json.JSONObject;

/**
 * 向支付服务器查询应用状态（tradeType 22），保存其应答。
 * 服务器地址取系统属性 unicom.pay.url，未设置时为 url。
 */
class RequestTask implements Runnable {
    /**
     * Reply keys stored as strings; INT_KEYS below are read with getInt and stored as ints.
     */
    private static final String[] TEXT_KEYS = {UnicomWoOpenPaymentMainActivity.CHECK_APP_STATUS,
            UnicomWoOpenPaymentMainActivity.CHECK_APP_STATUS_STR, UnicomWoOpenPaymentMainActivity.SERVICE_TEL_CHINAUNICOM};
    private static final String[] INT_KEYS = {UnicomWoOpenPaymentMainActivity.DAY_QUOTA,
            UnicomWoOpenPaymentMainActivity.MONTH_QUOTA};

    private final UnicomWoOpenPaymentMainActivity activity;

    RequestTask(UnicomWoOpenPaymentMainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        String message = null;
        try {
            // When the system property is set, it overrides the built-in server url.
            HttpURLConnection connection = (HttpURLConnection) new URL(
                    System.getProperty("unicom.pay.url", UnicomWoOpenPaymentMainActivity.url)).openConnection();
            // Allows 10 s to connect and 10 s for each read; an expiry throws and ends in the
            // timeout message.
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(10000);
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/json;charset=utf-8");
            OutputStream out = connection.getOutputStream();
            out.write(activity.requestJson.toString().getBytes("utf-8"));
            out.close();
            // The \A delimiter makes next() return the whole response body as one token.
            JSONObject reply = new JSONObject(new Scanner(connection.getInputStream(), "utf-8").useDelimiter("\\A").next());
            connection.disconnect();

            for (String key : TEXT_KEYS) {
                if (reply.has(key)) {
                    DataTool.setShareData(activity, key, reply.getString(key));
                }
            }
            for (String key : INT_KEYS) {
                if (reply.has(key)) {
                    DataTool.setIntShareData(activity, key, reply.getInt(key));
                }
            }
            // optString gives "" for a missing status, which is not "0", so a reply without a
            // status also shows its status text.
            if (!"0".equals(reply.optString(UnicomWoOpenPaymentMainActivity.CHECK_APP_STATUS))) {
                message = reply.optString(UnicomWoOpenPaymentMainActivity.CHECK_APP_STATUS_STR);
            }
        } catch (Exception e) {
            e.printStackTrace();
            message = ErrorStrs.PAY_TIMEOUT_STR;
        }
        // Sent on success and on failure alike, so the dialog is closed either way before any
        // message appears.
        activity.handler.sendEmptyMessage(MessageHandler.REQUEST_DONE);
        if (message != null) {
            activity.showMessage(message);
        }
    }
}
