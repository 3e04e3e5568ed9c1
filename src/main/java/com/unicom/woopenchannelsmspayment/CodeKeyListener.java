/*
 * Accepts digits alone: the two false flags refuse a sign and a decimal point.
 */
package com.unicom.woopenchannelsmspayment;

import android.text.method.DigitsKeyListener;

/**
 * 验证码输入框只接受数字
 */
class CodeKeyListener extends DigitsKeyListener {
    CodeKeyListener(UnicomWoOpenPaymentMainActivity activity) {
        super(false, false);
    }
}
