/*
 * Handles the pay button by starting the payment SMS at most once for each pending order.
 */
package com.unicom.woopenchannelsmspayment;

import android.view.View;

/**
 * 支付按钮：发送支付短信
 */
class PayClickListener implements View.OnClickListener {
    private final UnicomWoOpenPaymentMainActivity activity;

    PayClickListener(UnicomWoOpenPaymentMainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // payPending is cleared first so that repeat taps do nothing. smsInProgress is set before
        // sending so that the timeout watcher waits on it.
        if (activity.payPending) {
            activity.payPending = false;
            activity.smsInProgress = true;
            activity.progressDialog.show();
            activity.sendPaymentSms();
        }
    }
}
