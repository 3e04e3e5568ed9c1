/*
 * Runs on the main looper so that worker threads can hand results to the payment screen.
 * Status-check completion closes the progress dialog. An SMS timeout opens the result screen with
 * the timeout request code. A message request shows its String obj as a long toast.
 */
package com.unicom.woopenchannelsmspayment;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.widget.Toast;

/**
 * 主线程消息：1 应用状态查询结束，4 支付短信超时，5 提示信息
 */
class MessageHandler extends Handler {
    static final int REQUEST_DONE = 1;
    static final int SMS_TIMEOUT = 4;
    static final int SHOW_MESSAGE = 5;

    private final UnicomWoOpenPaymentMainActivity activity;

    MessageHandler(UnicomWoOpenPaymentMainActivity activity) {
        super(Looper.getMainLooper());
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case REQUEST_DONE:
                activity.progressDialog.dismiss();
                break;
            case SMS_TIMEOUT:
                UnicomWoOpenPaymentResultActivity.open(activity, UnicomWoOpenPaymentMainActivity.TIMEOUT_REQUESTCODE);
                break;
            case SHOW_MESSAGE:
                Toast.makeText(activity, (String) msg.obj, Toast.LENGTH_LONG).show();
                break;
        }
    }
}
