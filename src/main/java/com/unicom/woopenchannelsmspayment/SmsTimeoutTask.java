/*
 * Runs on a watcher thread while the payment SMS is in progress, polling every 200 ms for at most
 * 30 s. If no sent-result has arrived by then, it posts SMS_TIMEOUT to the main-thread handler.
 */
package com.unicom.woopenchannelsmspayment;

import com.unicom.woopenchannelsmspayment.utiltools.DataTool;

/**
 * 等待支付短信的发送结果，超时则打开超时界面
 */
class SmsTimeoutTask implements Runnable {
    static final long SMS_TIMEOUT = 30000;

    private final UnicomWoOpenPaymentMainActivity activity;

    SmsTimeoutTask(UnicomWoOpenPaymentMainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        // The start time lives in a static field of DataTool, so every watcher in the process
        // shares it.
        DataTool.softStartTime = System.currentTimeMillis();
        while (activity.smsInProgress && System.currentTimeMillis() - DataTool.softStartTime < SMS_TIMEOUT) {
            try {
                Thread.sleep(200);
            } catch (InterruptedException e) {
                // An interrupt ends the wait without opening any screen.
                return;
            }
        }
        if (activity.smsInProgress && !activity.smsDelivered) {
            activity.handler.sendEmptyMessage(MessageHandler.SMS_TIMEOUT);
        }
    }
}
