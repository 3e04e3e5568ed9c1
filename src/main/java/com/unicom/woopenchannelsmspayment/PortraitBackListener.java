/*
 * Handles the portrait title-bar back button, keeping the landscape listener's behaviour
 * unchanged.
 */
package com.unicom.woopenchannelsmspayment;

/**
 * 竖屏标题栏返回按钮，与横屏相同
 */
class PortraitBackListener extends LandscapeBackListener {
    PortraitBackListener(UnicomWoOpenPaymentMainActivity activity) {
        super(activity);
    }
}
