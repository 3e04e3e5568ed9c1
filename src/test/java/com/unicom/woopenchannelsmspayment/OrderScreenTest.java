/*
 * Tests the payment screen opened with a signed order under Robolectric. It checks the shown texts
 * in portrait and landscape, the banner logo for each orientation, and the quotas saved by the
 * status check. It checks the refusal toasts for a bad sign, an amount over the day quota and
 * missing channel meta-data. It also checks the no-payment answer from the back key and title
 * button, and digit-only code entry.
 */
package com.unicom.woopenchannelsmspayment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.unicom.woopenchannelsmspayment.utiltools.DataTool;
import com.unicom.woopenchannelsmspayment.utiltools.ResourceTool;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class OrderScreenTest {
    /**
     * Lists every visible text in layout order, with each label before its value; the amount "2"
     * is shown as "2元".
     */
    private static final List<String> ORDER_TEXTS = Arrays.asList("话费支付", "应用名称：", "快乐农场", "公司名称：", "示例科技有限公司",
            "商品名称：", "金币100", "支付金额：", "2元", "开发者客服电话：", "4008001234", "联通客服电话：", "4000000000", "确认支付");

    private final CallingApp app = new CallingApp();

    private static ViewGroup root(UnicomWoOpenPaymentMainActivity screen) {
        // The screen's root layout: child 0 holds the back button, and child 1 is the banner whose
        // first child is the logo.
        return (ViewGroup) ((ViewGroup) screen.findViewById(android.R.id.content)).getChildAt(0);
    }

    private static int bannerLogo(UnicomWoOpenPaymentMainActivity screen) {
        View logo = ((ViewGroup) root(screen).getChildAt(1)).getChildAt(0);
        // Robolectric reports which drawable resource the logo background was created from.
        return shadowOf(logo.getBackground()).getCreatedFromResId();
    }

    @Test
    public void portraitShowsTheOrder() {
        UnicomWoOpenPaymentMainActivity screen = app.open(CallingApp.order());
        assertEquals(ORDER_TEXTS, CallingApp.texts(screen));
        assertEquals(ResourceTool.GetResourceId(screen, "unicom_ltlogo_w", "drawable"), bannerLogo(screen));
        // The quotas come from the status-check reply that RequestTask stored.
        assertEquals(5000, DataTool.getIntShareData(screen, "day_quota"));
        assertEquals(20000, DataTool.getIntShareData(screen, "month_quota"));
    }

    @Test
    @Config(qualifiers = "land")
    public void landscapeShowsTheOrder() {
        UnicomWoOpenPaymentMainActivity screen = app.open(CallingApp.order());
        assertEquals(ORDER_TEXTS, CallingApp.texts(screen));
        assertEquals(ResourceTool.GetResourceId(screen, "unicom_ltlogo_b", "drawable"), bannerLogo(screen));
    }

    @Test
    public void badOrdersAreRefused() throws Exception {
        // Sign "0" cannot match the computed one, so the order is refused with a toast.
        UnicomWoOpenPaymentMainActivity screen = app.open(CallingApp.order().putExtra("sign", "0"));
        assertEquals("参数验签错误", ShadowToast.getTextOfLatestToast());
        // An amount of 51 exceeds the day limit and is refused before any payment.
        app.open(CallingApp.order("money", "51"));
        assertEquals("超出日限额", ShadowToast.getTextOfLatestToast());

        PackageManager packageManager = screen.getPackageManager();
        PackageInfo info = packageManager.getPackageInfo(screen.getPackageName(), PackageManager.GET_META_DATA);
        // Reinstalling the package without the channel meta-data makes the next open fail its
        // channel check.
        info.applicationInfo.metaData.remove("CHINA_UNICOM_MOBILE_CHANNEL");
        shadowOf(packageManager).installPackage(info);
        app.open(CallingApp.order());
        assertEquals("渠道信息错误", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void leavingWithoutPayingAnswersNoPayment() {
        UnicomWoOpenPaymentMainActivity screen = app.open(CallingApp.order());
        screen.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        // Expects result code 1 with the no-payment text, reached through the key-event path.
        app.assertAnswer(1, "未支付返回");

        // The title bar's first child, clicked next, must give the same answer as the back key.
        screen = app.open(CallingApp.order());
        ((ViewGroup) root(screen).getChildAt(0)).getChildAt(0).performClick();
        app.assertAnswer(1, "未支付返回");
    }

    @Test
    public void codeFieldTakesDigitsOnly() {
        UnicomWoOpenPaymentMainActivity screen = app.open(CallingApp.order());
        for (View view : CallingApp.views(root(screen))) {
            if (view instanceof EditText) {
                // The letter is dropped and the two digits are kept, giving "12".
                for (int key : new int[] {KeyEvent.KEYCODE_1, KeyEvent.KEYCODE_A, KeyEvent.KEYCODE_2}) {
                    view.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, key));
                }
                assertEquals("12", ((EditText) view).getText().toString());
            }
        }
    }
}
