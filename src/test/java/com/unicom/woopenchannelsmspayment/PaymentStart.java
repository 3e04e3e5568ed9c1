/*
 * Runs one payment end to end under Robolectric and prints each stage. Order extras come from
 * system properties, and a sign property replaces the computed sign. The run waits on real
 * threads: first for the status check to close the progress dialog, then for the SMS timeout to
 * open the result screen, which is answered with 确定.
 */
package com.unicom.woopenchannelsmspayment;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.telephony.SmsManager;

import com.unicom.woopenchannelsmspayment.utiltools.DataTool;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowSmsManager;
import org.robolectric.shadows.ShadowToast;

/**
 * The start (see README): a calling app opens the payment screen for an order given as -Dkey=value
 * (appName, appType, productName, money, company, channelId, spProductType, chlOrderId,
 * developerServicePhone, sign; the rest from a default order), prints what the screen shows and
 * says, presses pay, and prints the SMS sent and what the calling app gets back. The pay server's
 * stand-in answers the status check; the SMS gateway sends no result, so the payment times out.
 */
@RunWith(RobolectricTestRunner.class)
public class PaymentStart {
    @Test
    public void start() throws Exception {
        // Started first so that the status check made on opening has a server to reach; it is
        // stopped at the end.
        PayServerStandIn server = new PayServerStandIn();
        List<String> changes = new ArrayList<>();
        // Only keys given as properties change the default order.
        for (String key : CallingApp.ORDER_KEYS) {
            if (System.getProperty(key) != null) {
                changes.add(key);
                changes.add(System.getProperty(key));
            }
        }
        Intent order = CallingApp.order(changes.toArray(new String[0]));
        // Set after order() so that a given sign overrides the one computed from the values.
        if (System.getProperty("sign") != null) {
            order.putExtra("sign", System.getProperty("sign"));
        }
        CallingApp app = new CallingApp();
        UnicomWoOpenPaymentMainActivity screen = app.open(order);
        // Waits only when a progress dialog exists; its closing marks the status check as done.
        if (screen.progressDialog != null) {
            CallingApp.waitFor(() -> !screen.progressDialog.isShowing());
        }
        System.out.println("screen shows: " + CallingApp.texts(screen));
        System.out.println("status check stored: " + DataTool.getShareData(screen, UnicomWoOpenPaymentMainActivity.CHECK_APP_STATUS)
                + ", carrier service phone " + DataTool.getShareData(screen, UnicomWoOpenPaymentMainActivity.SERVICE_TEL_CHINAUNICOM));
        if (ShadowToast.shownToastCount() > 0) {
            System.out.println("message: " + ShadowToast.getTextOfLatestToast());
        }

        app.pay();
        // The last SMS Robolectric recorded; it is null when pay sent none.
        ShadowSmsManager.TextSmsParams sms = shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams();
        if (sms == null) {
            System.out.println("no SMS sent" + (ShadowToast.shownToastCount() > 0 ? ", message: " + ShadowToast.getTextOfLatestToast() : ""));
        } else {
            System.out.println("SMS to " + sms.getDestinationAddress() + ": " + sms.getText());
            System.out.println("waiting for the SMS's sent-result ...");
            // With no sent-result, SmsTimeoutTask posts its timeout after 30 s, which starts the
            // timeout result screen.
            CallingApp.waitFor(() -> shadowOf(screen).peekNextStartedActivityForResult() != null);
            System.out.println("result screen shows: " + CallingApp.texts(app.answerResultScreen("确定")));
            // After 确定 answers EXIT, this reads the payment screen's reply to the calling app.
            Intent answer = shadowOf(screen).getResultIntent();
            System.out.println("calling app gets: " + shadowOf(screen).getResultCode() + ", resultCode="
                    + answer.getIntExtra("resultCode", -1) + ", resultStr=" + answer.getStringExtra("resultStr"));
        }
        server.stop();
    }
}
