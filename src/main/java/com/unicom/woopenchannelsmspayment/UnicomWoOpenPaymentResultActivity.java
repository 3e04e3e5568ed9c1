/*
 * Builds the result screen in code, choosing the content from the requestCode extra. Success and
 * timeout show a message with one 确定 button that answers EXIT. Any other code shows the failure
 * message with 重新支付 answering PAY_AGAIN and 退出 answering EXIT. Each answer finishes with RESULT_OK
 * and an int "result" extra, and the back key answers EXIT the same way. open() passes the same
 * code both as the extra and as the request code.
 */
package com.unicom.woopenchannelsmspayment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.unicom.woopenchannelsmspayment.utiltools.DensityUtil;
import com.unicom.woopenchannelsmspayment.utiltools.ResourceTool;

/**
 * 支付结果界面：成功、失败（重新支付/退出）或超时，以 "result" 应答 PAY_AGAIN 或 EXIT
 */
public class UnicomWoOpenPaymentResultActivity extends Activity {

    static void open(Activity activity, int requestCode) {
        Intent intent = new Intent(activity, UnicomWoOpenPaymentResultActivity.class);
        intent.putExtra("requestCode", requestCode);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before setContentView; Android refuses window features requested after content
        // is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // A missing extra falls back to the failure screen, so the user is offered retry and exit.
        int requestCode = getIntent().getIntExtra("requestCode", UnicomWoOpenPaymentMainActivity.FAILD_REQUESTCODE);

        LinearLayout rootLayout = new LinearLayout(this);
        rootLayout.setBackgroundColor(Color.parseColor("#ecedee"));
        rootLayout.setOrientation(LinearLayout.VERTICAL);
        rootLayout.setGravity(Gravity.CENTER);
        rootLayout.setPadding(DensityUtil.dipToPx(this, 20), 0, DensityUtil.dipToPx(this, 20), 0);

        TextView resultView = new TextView(this);
        resultView.setTextColor(Color.BLACK);
        resultView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
        resultView.setGravity(Gravity.CENTER);
        rootLayout.addView(resultView);

        if (requestCode == UnicomWoOpenPaymentMainActivity.SUCCESS_REQUESTCODE) {
            // The message comes from an app string resource looked up by name; getIdentifier gives
            // 0 for an absent name.
            resultView.setText(ResourceTool.GetResourceId(this, "unicom_pay_success", "string"));
            addButton(rootLayout, "确定", UnicomWoOpenPaymentMainActivity.EXIT);
        } else if (requestCode == UnicomWoOpenPaymentMainActivity.TIMEOUT_REQUESTCODE) {
            resultView.setText(ErrorStrs.PAY_TIMEOUT_STR);
            addButton(rootLayout, "确定", UnicomWoOpenPaymentMainActivity.EXIT);
        } else {
            resultView.setText(ResourceTool.GetResourceId(this, "unicom_pay_faild", "string"));
            addButton(rootLayout, "重新支付", UnicomWoOpenPaymentMainActivity.PAY_AGAIN);
            addButton(rootLayout, "退出", UnicomWoOpenPaymentMainActivity.EXIT);
        }
        setContentView(rootLayout);
    }

    private void addButton(LinearLayout layout, String text, final int result) {
        Button button = new Button(this);
        // Full width and 50 dip high, with 10 dip above each button so that stacked buttons are
        // spaced.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, DensityUtil.dipToPx(this, 50));
        params.setMargins(0, DensityUtil.dipToPx(this, 10), 0, 0);
        button.setLayoutParams(params);
        button.setBackgroundResource(ResourceTool.GetResourceId(this, "unicom_payment_button", "drawable"));
        button.setText(text);
        button.setTextColor(Color.WHITE);
        button.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
        // result is final so that the lambda captures the answer belonging to this button.
        button.setOnClickListener(v -> answer(result));
        layout.addView(button);
    }

    private void answer(int result) {
        Intent intent = new Intent();
        intent.putExtra("result", result);
        // RESULT_OK is used even for EXIT; the user's choice is carried only in the "result"
        // extra.
        setResult(RESULT_OK, intent);
        finish();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back answers EXIT and consumes the key, instead of the default finish with no result.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            answer(UnicomWoOpenPaymentMainActivity.EXIT);
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
