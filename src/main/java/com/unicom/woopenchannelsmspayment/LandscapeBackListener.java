/*
 * Handles the title-bar back button by sending a synthetic back key-down to the payment activity's
 * onKeyDown, so a tap and the hardware back key share one exit path.
 */
package com.unicom.woopenchannelsmspayment;

import android.view.KeyEvent;
import android.view.View;

/**
 * 标题栏返回按钮：与返回键相同，未支付返回
 */
class LandscapeBackListener implements View.OnClickListener {
    private final UnicomWoOpenPaymentMainActivity activity;

    LandscapeBackListener(UnicomWoOpenPaymentMainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
    }
}
