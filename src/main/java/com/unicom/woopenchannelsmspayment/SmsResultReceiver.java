/*
 * Handles the sent-result broadcast of the payment SMS. It clears the in-progress flag so the
 * timeout watcher stops, closes the progress dialog, and opens the result screen with the success
 * or failure request code. On success it also marks delivery and adds the amount to the day and
 * month totals kept in shared preferences.
 */
package com.unicom.woopenchannelsmspayment;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.unicom.woopenchannelsmspayment.utiltools.DataTool;

import java.util.Calendar;

/**
 * 支付短信的发送结果：成功则累计今日、本月已付金额
 */
class SmsResultReceiver extends BroadcastReceiver {
    private final UnicomWoOpenPaymentMainActivity activity;

    SmsResultReceiver(UnicomWoOpenPaymentMainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        activity.smsInProgress = false;
        activity.progressDialog.dismiss();
        // Only RESULT_OK counts as sent; any other code reported for the SMS opens the failure
        // screen.
        if (getResultCode() == Activity.RESULT_OK) {
            // SmsTimeoutTask checks this flag together with smsInProgress before posting its
            // timeout.
            activity.smsDelivered = true;
            addPayedMoney();
            UnicomWoOpenPaymentResultActivity.open(activity, UnicomWoOpenPaymentMainActivity.SUCCESS_REQUESTCODE);
        } else {
            UnicomWoOpenPaymentResultActivity.open(activity, UnicomWoOpenPaymentMainActivity.FAILD_REQUESTCODE);
        }
    }

    // 日期与月份的写法同 onCreate；更早的日期或月份从 0 重新累计
    private void addPayedMoney() {
        Calendar calendar = Calendar.getInstance();
        int year = calendar.get(Calendar.YEAR);
        int month = calendar.get(Calendar.MONTH);
        int day = calendar.get(Calendar.DAY_OF_MONTH);

        // Keys are the year, the zero-based Calendar month and the day, concatenated as decimal
        // text with no padding.
        String time_date = String.valueOf(year) + month + day;
        String time_month = String.valueOf(year) + month;

        boolean sameMonth = time_month.equals(DataTool.getShareData(activity, UnicomWoOpenPaymentMainActivity.PAY_MONTH));
        // A day can only match within the same month, so a new month restarts both totals from 0.
        boolean sameDay = sameMonth && time_date.equals(DataTool.getShareData(activity, UnicomWoOpenPaymentMainActivity.PAY_DAY));
        // The amount is kept in hundredths: money "2" gives 200, so a stored month total of 300
        // becomes 500.
        int payMoney = (int) (Float.valueOf(activity.money) * 100);
        int payed_month_money = sameMonth ? DataTool.getIntShareData(activity, UnicomWoOpenPaymentMainActivity.PAYED_MONTH_MONEY) : 0;
        int payed_day_money = sameDay ? DataTool.getIntShareData(activity, UnicomWoOpenPaymentMainActivity.PAYED_DAY_MONEY) : 0;

        // The stored keys are overwritten with today's, so the next payment compares against them.
        DataTool.setShareData(activity, UnicomWoOpenPaymentMainActivity.PAY_MONTH, time_month);
        DataTool.setShareData(activity, UnicomWoOpenPaymentMainActivity.PAY_DAY, time_date);
        DataTool.setIntShareData(activity, UnicomWoOpenPaymentMainActivity.PAYED_MONTH_MONEY, payed_month_money + payMoney);
        DataTool.setIntShareData(activity, UnicomWoOpenPaymentMainActivity.PAYED_DAY_MONEY, payed_day_money + payMoney);
    }
}
