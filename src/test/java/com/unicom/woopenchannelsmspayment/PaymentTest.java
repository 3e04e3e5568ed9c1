/*
 * Robolectric tests that drive the payment screen through CallingApp: open an order, press pay,
 * then check the SMS the shadow SmsManager recorded, the paid totals DataTool keeps in shared
 * data, and the answer the screen returns to its caller. Each test starts with the SMS record
 * cleared and no active network. The SMS outcome is simulated by firing the recorded sent intent
 * with a result code.
 */
package com.unicom.woopenchannelsmspayment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.telephony.SmsManager;

import com.unicom.smspurchase.PurSecurityIF;
import com.unicom.woopenchannelsmspayment.utiltools.DataTool;

import java.util.Calendar;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSmsManager;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class PaymentTest {
    private final CallingApp app = new CallingApp();
    /**
     * Shadow of the default SmsManager, which records the parameters of the last text sent through
     * it.
     */
    private final ShadowSmsManager smsManager = shadowOf(SmsManager.getDefault());

    @Before
    public void offline() {
        // Lets getLastSentTextMessageParams return null unless this test sent something, which
        // tooLongAnOrderIdSendsNothing relies on.
        smsManager.clearLastSentTextMessageParams();
        Context context = RuntimeEnvironment.getApplication();
        // A null active network makes the device look offline to the screen, as in
        // StatusCheckTest's offline case.
        shadowOf((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
    }

    /**
     * Fires the last SMS's sent intent as the radio would report the outcome, then idles so the
     * screen's handling runs. An SMS must have been sent since the last clear, or this throws on
     * null.
     */
    private void smsResult(int resultCode) throws Exception {
        smsManager.getLastSentTextMessageParams().getSentIntent().send(resultCode);
        CallingApp.idle();
    }

    @Test
    public void payButtonSendsThePaymentSms() {
        app.open(CallingApp.order());
        app.pay();
        ShadowSmsManager.TextSmsParams sms = smsManager.getLastSentTextMessageParams();
        assertEquals("1065500000000", sms.getDestinationAddress());
        // Fixed-width fields padded with spaces, followed by the channel signature over the same
        // text with every space removed.
        assertEquals("21 1                            00012345        bfecc0d6c5a9b3a11          bdf0b1d2313030  c81020261215001"
                + PurSecurityIF.getSMSSignByChannel("21100012345bfecc0d6c5a9b3a11bdf0b1d2313030c81020261215001", "00012345"),
                sms.getText());
    }

    @Test
    public void tooLongAnOrderIdSendsNothing() {
        // A twelve-character order id is refused before any SMS is built.
        app.open(CallingApp.order("chlOrderId", "202612150012"));
        app.pay();
        assertEquals("订单号长度错误", ShadowToast.getTextOfLatestToast());
        assertNull(smsManager.getLastSentTextMessageParams());
    }

    @Test
    public void confirmedPaymentAddsToThePaidTotals() throws Exception {
        Calendar calendar = Calendar.getInstance();
        Context context = RuntimeEnvironment.getApplication();
        // Calendar.MONTH is zero-based and joined without padding, so June 2026 gives "20265". The
        // stored month must match the current month, or the monthly total would be reset.
        DataTool.setShareData(context, "pay_month", String.valueOf(calendar.get(Calendar.YEAR)) + calendar.get(Calendar.MONTH));
        DataTool.setIntShareData(context, "payed_month_money", 1000);
        // A day that is not today, so the stored daily total of 4000 should be discarded.
        DataTool.setShareData(context, "pay_day", "an earlier day");
        DataTool.setIntShareData(context, "payed_day_money", 4000);

        app.open(CallingApp.order());
        app.pay();
        smsResult(Activity.RESULT_OK);
        // 1000 + 200: the month total is kept and the order's 200 is added.
        assertEquals(1200, DataTool.getIntShareData(context, "payed_month_money"));
        // The stale day resets the daily total to 0 before the 200 is added.
        assertEquals(200, DataTool.getIntShareData(context, "payed_day_money"));
        app.answerResultScreen("确定");
        app.assertAnswer(0, "支付成功");
    }

    @Test
    public void failedPaymentCanBePaidAgainOrLeft() throws Exception {
        app.open(CallingApp.order());
        app.pay();
        smsResult(SmsManager.RESULT_ERROR_GENERIC_FAILURE);
        app.answerResultScreen("重新支付");
        // Clearing makes the next smsResult throw unless the retry really sent a new SMS.
        smsManager.clearLastSentTextMessageParams();
        app.pay();
        smsResult(SmsManager.RESULT_ERROR_GENERIC_FAILURE);
        app.answerResultScreen("退出");
        app.assertAnswer(1, "支付失败");
    }

    @Test
    public void unansweredPaymentTimesOut() throws Exception {
        UnicomWoOpenPaymentMainActivity screen = app.open(CallingApp.order());
        app.pay();
        CallingApp.waitFor(() -> DataTool.softStartTime != 0);
        // Moving the recorded start time back to 1 makes the wait that began at pay look long
        // expired, so it times out without real delay.
        DataTool.softStartTime = 1;
        CallingApp.waitFor(() -> shadowOf(screen).peekNextStartedActivityForResult() != null);
        app.answerResultScreen("确定");
        app.assertAnswer(1, "支付失败");
    }
}
