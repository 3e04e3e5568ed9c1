/*
 * Tests the app status check that runs when the payment screen opens. Online, a local
 * PayServerStandIn answers, and its status, quotas and service number are stored in shared data.
 * Offline, the stored status and the paid totals held against the quotas decide whether a toast
 * stops the payment. Toasts are read through ShadowToast, and background work is awaited by
 * polling with CallingApp.waitFor.
 */
package com.unicom.woopenchannelsmspayment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;

import com.unicom.woopenchannelsmspayment.utiltools.DataTool;

import java.util.Calendar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class StatusCheckTest {
    private final CallingApp app = new CallingApp();
    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * Polls because the toast comes from background work after open returns.
     */
    private static void waitForToast(String text) throws InterruptedException {
        CallingApp.waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void onlineCheckStoresTheAnswer() throws Exception {
        PayServerStandIn server = new PayServerStandIn();
        try {
            // A preset of 1 proves that the 5000 checked below came from the server's answer.
            DataTool.setIntShareData(context, "day_quota", 1);
            UnicomWoOpenPaymentMainActivity screen = app.open(CallingApp.order());
            // The closed progress dialog marks the end of the check.
            CallingApp.waitFor(() -> !screen.progressDialog.isShowing());
            assertEquals("0", DataTool.getShareData(context, "check_app_status"));
            assertEquals(5000, DataTool.getIntShareData(context, "day_quota"));
            assertEquals(20000, DataTool.getIntShareData(context, "month_quota"));
            assertEquals("10010", DataTool.getShareData(context, "service_tel_chinaunicom"));
        } finally {
            // Stopping in finally frees the port even when an assertion fails.
            server.stop();
        }
    }

    @Test
    public void onlineCheckShowsAnOfflineAppOrAnUnreachableServer() throws Exception {
        PayServerStandIn server = new PayServerStandIn();
        // Marks offline the app name the order sends.
        server.setOffline("快乐农场");
        app.open(CallingApp.order());
        waitForToast("应用已下线");
        assertEquals("1006", DataTool.getShareData(context, "check_app_status"));
        // The url property still points at the stopped server's port, so the next check cannot
        // connect.
        server.stop();

        UnicomWoOpenPaymentMainActivity screen = app.open(CallingApp.order());
        // An unreachable server ends in the timeout toast.
        waitForToast(ErrorStrs.PAY_TIMEOUT_STR);
        // The dialog is dismissed on failure too.
        assertFalse(screen.progressDialog.isShowing());
    }

    @Test
    public void offlineChecksUseWhatWasStored() {
        // With no network, the screen falls back on the answers stored below.
        shadowOf((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        DataTool.setShareData(context, "check_app_status", "1006");
        DataTool.setShareData(context, "check_app_status_str", "应用已下线");
        app.open(CallingApp.order());
        assertEquals("应用已下线", ShadowToast.getTextOfLatestToast());

        Calendar calendar = Calendar.getInstance();
        // The same unpadded year-and-zero-based-month key the app stores, for example "20265".
        String month = String.valueOf(calendar.get(Calendar.YEAR)) + calendar.get(Calendar.MONTH);
        DataTool.setShareData(context, "check_app_status", "0");
        DataTool.setShareData(context, "pay_month", month);
        // Enough already paid this month for the order to be refused with the month-limit toast.
        DataTool.setIntShareData(context, "payed_month_money", 19900);
        app.open(CallingApp.order());
        assertEquals("超出月限额", ShadowToast.getTextOfLatestToast());

        DataTool.setIntShareData(context, "payed_month_money", 0);
        // Today's key is the month key followed by the unpadded day, for example "20265" + 15 =
        // "2026515".
        DataTool.setShareData(context, "pay_day", month + calendar.get(Calendar.DAY_OF_MONTH));
        DataTool.setIntShareData(context, "payed_day_money", 4900);
        app.open(CallingApp.order());
        assertEquals("超出日限额", ShadowToast.getTextOfLatestToast());

        // A stale day should reset the daily total instead of blocking the order.
        DataTool.setShareData(context, "pay_day", "an earlier day");
        int toasts = ShadowToast.shownToastCount();
        app.open(CallingApp.order());
        // An unchanged toast count shows that the order passed every check.
        assertEquals(toasts, ShadowToast.shownToastCount());
        assertEquals(0, DataTool.getIntShareData(context, "payed_day_money"));
    }
}
