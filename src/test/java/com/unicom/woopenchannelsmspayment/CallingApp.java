/*
 * Drives the payment flow through Robolectric the way a calling app would. Orders are built from a
 * default set of extras and signed. open() starts the payment screen from a plain activity and
 * builds it from the recorded intent. answerResultScreen() builds the next result screen, clicks a
 * button and feeds the answer back. assertAnswer() checks what the payment screen returns. The
 * view helpers walk the window tree to find texts and buttons by label. Most steps idle the main
 * looper so that posted work runs.
 */
package com.unicom.woopenchannelsmspayment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.unicom.smspurchase.PurSecurityIF;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

/**
 * Plays the calling app for the tests and the start: opens the payment screen for an order with
 * startActivityForResult, plays the result screens it opens, and reads what it shows and answers.
 */
class CallingApp {
    /**
     * Extra names in the order the sign covers; ORDER holds the default value at the same index.
     */
    static final String[] ORDER_KEYS = {"appName", "appType", "productName", "money", "company", "channelId",
            "spProductType", "chlOrderId", "developerServicePhone"};
    static final String[] ORDER = {"快乐农场", "1", "金币100", "2", "示例科技有限公司", "00012345", "1", "20261215001", "4008001234"};

    final Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
    UnicomWoOpenPaymentMainActivity screen;

    /** The default order with the given keys and values changed, signed as a calling app signs it. */
    static Intent order(String... changes) {
        // changes are key and value pairs; an unknown key gives index -1 and throws.
        String[] values = ORDER.clone();
        for (int i = 0; i < changes.length; i += 2) {
            values[java.util.Arrays.asList(ORDER_KEYS).indexOf(changes[i])] = changes[i + 1];
        }
        Intent order = new Intent();
        StringBuilder signed = new StringBuilder();
        for (int i = 0; i < ORDER_KEYS.length; i++) {
            order.putExtra(ORDER_KEYS[i], values[i]);
            signed.append(values[i]);
        }
        // Signs over all values concatenated in key order, passing the channelId value at index 5
        // as the second argument.
        return order.putExtra("sign", PurSecurityIF.getParameterSignByChannel(signed.toString(), values[5]));
    }

    UnicomWoOpenPaymentMainActivity open(Intent order) {
        // Uses request code 1; Robolectric records the start, and the recorded intent is used to
        // build the real screen.
        caller.startActivityForResult(order.setClass(caller, UnicomWoOpenPaymentMainActivity.class), 1);
        screen = Robolectric.buildActivity(UnicomWoOpenPaymentMainActivity.class,
                shadowOf(caller).getNextStartedActivityForResult().intent).setup().get();
        idle();
        return screen;
    }

    void pay() {
        button(screen, "确认支付").performClick();
        idle();
    }

    /** Opens the result screen that the payment screen started, presses a button and hands its answer back. */
    Activity answerResultScreen(String button) {
        IntentForResult started = shadowOf(screen).getNextStartedActivityForResult();
        Activity result = Robolectric.buildActivity(UnicomWoOpenPaymentResultActivity.class, started.intent).setup().get();
        button(result, button).performClick();
        // Delivers the result screen's code and intent to the payment screen as the system would
        // on return.
        shadowOf(screen).receiveResult(started.intent, shadowOf(result).getResultCode(), shadowOf(result).getResultIntent());
        idle();
        return result;
    }

    /** What the calling app gets back in onActivityResult. */
    void assertAnswer(int resultCode, String resultStr) {
        assertTrue(screen.isFinishing());
        // 1000 is the result code the payment screen returns; the outcome itself travels in the
        // resultCode and resultStr extras.
        assertEquals(1000, shadowOf(screen).getResultCode());
        Intent answer = shadowOf(screen).getResultIntent();
        assertEquals(resultCode, answer.getIntExtra("resultCode", -1));
        assertEquals(resultStr, answer.getStringExtra("resultStr"));
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Idles the main looper until the condition holds, for work on other threads. */
    static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // Polls every 20 ms for up to 60 s, idling the looper each time so that messages posted
        // from worker threads get handled.
        for (long end = System.currentTimeMillis() + 60000; System.currentTimeMillis() < end; Thread.sleep(20)) {
            idle();
            if (condition.getAsBoolean()) {
                return;
            }
        }
        fail("timed out");
    }

    /** The view and all below it, in order. */
    static List<View> views(View view) {
        List<View> views = new ArrayList<>();
        views.add(view);
        // Walks the tree depth first with each parent before its children, so lists follow layout
        // order.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            views.addAll(views(((ViewGroup) view).getChildAt(i)));
        }
        return views;
    }

    static List<String> texts(Activity activity) {
        List<String> texts = new ArrayList<>();
        for (View view : views(activity.getWindow().getDecorView())) {
            // Lists only visible, non-empty TextViews, Buttons included.
            if (view instanceof TextView && view.isShown() && ((TextView) view).length() > 0) {
                texts.add(((TextView) view).getText().toString());
            }
        }
        return texts;
    }

    static View button(Activity activity, String text) {
        for (View view : views(activity.getWindow().getDecorView())) {
            // Returns the first view whose label matches exactly; the error lists the texts that
            // are shown.
            if (view instanceof TextView && ((TextView) view).getText().toString().equals(text)) {
                return view;
            }
        }
        throw new AssertionError("no " + text + " in " + texts(activity));
    }
}
