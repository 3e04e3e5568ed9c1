/*
 * Shows a purchase screen built entirely in code, checks the order handed over in the launching
 * intent, and pays by sending a fixed-width text message to SMS_NUM. onCreate reads the order
 * extras, seeds default quotas in DataTool shared storage, and builds one of two layouts depending
 * on orientation. It then verifies the caller's signature, the manifest channel id and the amount
 * before it wires up the pay button. When the device is online it starts a signed JSON request on
 * a background RequestTask; when offline it enforces the stored day and month spending totals.
 * sendPaymentSms builds the message with buildSmsContent, sends it and starts a timeout thread,
 * and every outcome goes back to the caller as resultCode and resultStr extras.
 */
package com.unicom.woopenchannelsmspayment;

import android.app.Activity;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.telephony.SmsManager;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.unicom.smspurchase.PurSecurityIF;
import com.unicom.woopenchannelsmspayment.utiltools.DataTool;
import com.unicom.woopenchannelsmspayment.utiltools.DensityUtil;
import com.unicom.woopenchannelsmspayment.utiltools.PhoneBaseUtil;
import com.unicom.woopenchannelsmspayment.utiltools.ResourceTool;

import java.io.UnsupportedEncodingException;
import java.util.Calendar;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Keeps the order fields and view references as instance state that the helper listeners, tasks
 * and handler share, since each of them is constructed with this activity; the static fields are
 * shared by every instance.
 */
public class UnicomWoOpenPaymentMainActivity extends Activity {
    /**
     * Broadcast action that both the sent-status PendingIntent and the receiver filter in
     * sendPaymentSms use, so the receiver hears the send result for this activity's message.
     */
    protected static final String ACTION_SMS_SEND = "lab.example.sms.send";
    /**
     * Action of the delivery-report PendingIntent passed to sendTextMessage.
     */
    protected static final String ACTION_SMS_DELIVERY = "lab.example.sms.delivery";
    protected static final String SMS_RECEIVED_ACTION = "android.provider.Telephony.SMS_RECEIVED";

    /**
     * Keys into DataTool shared storage. Quotas and paid totals are held in hundredths of the
     * money amount, because onCreate compares them with money multiplied by 100.
     */
    protected static final String DAY_QUOTA = "day_quota";
    protected static final String MONTH_QUOTA = "month_quota";
    protected static final String PAYED_MONTH_MONEY = "payed_month_money";
    protected static final String PAYED_DAY_MONEY = "payed_day_money";
    /**
     * Stored period stamps. onCreate compares them with year+month and year+month+day strings
     * built from Calendar to decide whether the paid totals still belong to the current period.
     */
    protected static final String PAY_MONTH = "pay_month";
    protected static final String PAY_DAY = "pay_day";

    public final static String SMS_NUM = "1065500000000"; // 短信下发号码
    protected static final String SERVICE_TEL_CHINAUNICOM = "service_tel_chinaunicom";

    /**
     * Stored status checked by the offline path: any value other than empty or "0" blocks payment
     * and shows the text stored under CHECK_APP_STATUS_STR.
     */
    protected static final String CHECK_APP_STATUS = "check_app_status";
    protected static final String CHECK_APP_STATUS_STR = "check_app_status_str";
    protected static final String url = "http://203.0.113.10:11220/woPlatformPaySDKT/smsMoPay.do";

    protected static String phonenumber = "";
    protected static String myprivatekey = "";
    protected static String mypublickey = "";

    /**
     * Cleared each time sendPaymentSms hands a message to SmsManager, so the thread started right
     * after it begins from the not-delivered state.
     */
    boolean smsDelivered = false;
    /**
     * Created only after every check in onCreate has passed; it is shown when the online request
     * starts and dismissed on a TIMEOUT_REQUESTCODE result.
     */
    ProgressDialog progressDialog;
    private Button payButton;
    private EditText codeInput;
    private TextView appNameView;
    private TextView productView;
    private TextView moneyView;
    private TextView phoneView;
    private TextView servicePhoneView;
    private TextView companyView;
    private TextView hintView;
    private LinearLayout rootLayout;

    /**
     * Used twice: as a decimal string in the HTTP request and its signature, and converted to hex
     * for the second field of the message.
     */
    public static final String SDKVer = "1"; //sdk版本号
    /**
     * Leading field of the message built by buildSmsContent. The online request in onCreate uses
     * the literal "22" as its tradeType instead.
     */
    protected static final String TRADETYPE = "21"; //交易类型
    public static final String S_CONTEXT = "DC";

    /**
     * Values of the "result" extra in a FAILD_REQUESTCODE result; onActivityResult treats any
     * value other than EXIT as a request to pay again.
     */
    public static final int PAY_AGAIN=1;
    public static final int EXIT=2;

    /**
     * Values put into the "resultCode" extra that goes back to the caller; the activity result
     * code itself is always 1000.
     */
    public static final int RESULT_SUCCESS=0;
    public static final int RESULT_FALSE=1;

    boolean smsInProgress;
    /**
     * Starts true and is set back to true when the user chooses to pay again after a failure.
     */
    boolean payPending = true;

    private Bundle intentExtras;
    private String appName;
    private String appType;
    private String productName;
    String money;
    private String company;
    private String channelId;
    private String spProductType;
    private String chlOrderId;
    private String developerServicePhone;

    /**
     * Filled from manifest meta-data by readChannelId; 0 means missing or unreadable, and onCreate
     * stops when it gets 0.
     */
    private int channelServiceId = 0;

    public static String ERROR_STR = "";
    protected static String access_token;
    /**
     * Request codes matched in onActivityResult to choose between the success, failure and timeout
     * exits.
     */
    protected static final int SUCCESS_REQUESTCODE = 2000;
    protected static final int FAILD_REQUESTCODE = 3000;
    protected static final int TIMEOUT_REQUESTCODE = 4000;

    /**
     * Registered in sendPaymentSms and unregistered when the user retries and again in onDestroy.
     * The field is not cleared after the first unregister, which is why both unregister calls sit
     * inside try blocks.
     */
    SmsResultReceiver smsResultReceiver;
    /**
     * Filled completely in onCreate before requestTask's thread is started, so the thread never
     * sees a partly built request.
     */
    JSONObject requestJson;
    /**
     * Both are built during construction with a reference to this activity, which is how they
     * reach its fields and methods.
     */
    private Runnable requestTask = new RequestTask(this);
    Handler handler = new MessageHandler(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before setContentView below, because Android rejects window features requested
        // after content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        // Every order field comes from the launching intent's extras. The extras bundle is used
        // without a null check, so the caller must always supply it.
        intentExtras = getIntent().getExtras();
        appName = intentExtras.getString("appName"); //应用名称
        appType = intentExtras.getString("appType");
        productName = intentExtras.getString("productName");  //商品名称
        money = intentExtras.getString("money");
        company = intentExtras.getString("company");  //公司名称
        channelId = intentExtras.getString("channelId");  //分配渠道id
        spProductType = intentExtras.getString("spProductType");  //商品类型
        chlOrderId = intentExtras.getString("chlOrderId");  //订单号
        developerServicePhone = intentExtras.getString("developerServicePhone");  //公司客服号码
        // Signature supplied by the caller; it is compared below with one computed locally over
        // the same nine fields.
        String sign = intentExtras.getString("sign");

        // A stored 0 is treated as unset and replaced, so a day quota of 0 can never persist. The
        // default 5000 hundredths equals an amount of 50 in the units of money.
        int day_quota = DataTool.getIntShareData(this, DAY_QUOTA);
        if(day_quota == 0) {
            DataTool.setIntShareData(this, DAY_QUOTA, 5000);
        }

        int month_quota = DataTool.getIntShareData(this, MONTH_QUOTA);
        // Same rule as the day quota: the default 20000 hundredths is 200 in money units, and it
        // replaces a stored 0.
        if(month_quota == 0) {
            DataTool.setIntShareData(this, MONTH_QUOTA, 20000);
        }

        String service_tel_chinaunicom = DataTool.getShareData(this, SERVICE_TEL_CHINAUNICOM);
        // The customer-service number shown in servicePhoneView is seeded here when nothing is
        // stored; the view reads it back from storage rather than from this literal.
        if("".equals(service_tel_chinaunicom)) {
            DataTool.setShareData(this, SERVICE_TEL_CHINAUNICOM, "4000000000");
        }

        // The two branches below build the same rows and assign the same view fields. They differ
        // only in the title text size (17 sp in landscape, 20 sp in portrait), the banner styling
        // and the back-button listener class. A change to one branch's rows usually has to be made
        // in the other as well.
        int orientation = this.getResources().getConfiguration().orientation;
        rootLayout = new LinearLayout(this);
        rootLayout.setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT));
        rootLayout.setBackgroundColor(Color.parseColor("#ecedee"));
        rootLayout.setOrientation(LinearLayout.VERTICAL);

        if(orientation == Configuration.ORIENTATION_LANDSCAPE) { // 横屏
            // Title bar: a back arrow pinned to the left and a logo-plus-title group centred over
            // the whole bar. The back arrow is sized in dip through DensityUtil.
            RelativeLayout titleLayout = new RelativeLayout(this);
            titleLayout.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));
            titleLayout.setBackgroundColor(Color.parseColor("#1c222d"));
            titleLayout.setPadding(
                    DensityUtil.dipToPx(this, 20),
                    DensityUtil.dipToPx(this, 5),
                    DensityUtil.dipToPx(this, 10),
                    DensityUtil.dipToPx(this, 5));
            ImageView backBtn = new ImageView(this);
            RelativeLayout.LayoutParams backBtnLayout = new RelativeLayout.LayoutParams(
                    DensityUtil.dipToPx(this, 16),
                    DensityUtil.dipToPx(this, 30));
            backBtnLayout.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
            backBtnLayout.addRule(RelativeLayout.CENTER_VERTICAL);
            backBtn.setLayoutParams(backBtnLayout);
            backBtn.setBackgroundResource(ResourceTool.GetResourceId(this, "unicom_back_button", "drawable"));
            // In landscape the back arrow uses LandscapeBackListener; the portrait branch uses
            // PortraitBackListener.
            backBtn.setOnClickListener(new LandscapeBackListener(this));
            titleLayout.addView(backBtn);

            LinearLayout titleContain = new LinearLayout(this);
            RelativeLayout.LayoutParams paramsTC = new RelativeLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
            paramsTC.addRule(RelativeLayout.CENTER_IN_PARENT);
            titleContain.setLayoutParams(paramsTC);
            titleContain.setGravity(Gravity.CENTER);

            ImageView titleLogo = new ImageView(this);
            titleLogo.setLayoutParams(new LinearLayout.LayoutParams(DensityUtil.dipToPx(this, 50), DensityUtil.dipToPx(this, 35)));
            titleLogo.setBackgroundResource(ResourceTool.GetResourceId(this, "unicom_icon", "drawable"));
            titleContain.addView(titleLogo);

            TextView titleTV = new TextView(this);
            LinearLayout.LayoutParams titleLayoutRP = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            titleLayoutRP.setMargins(DensityUtil.dipToPx(this, 5), 0, 0, 0);
            titleTV.setLayoutParams(titleLayoutRP);
            titleTV.setText(ResourceTool.GetResourceId(this, "unicom_mobile_calls_pay", "string"));
            titleTV.setTextColor(Color.WHITE);
            titleTV.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
            titleContain.addView(titleTV);
            titleLayout.addView(titleContain);
            rootLayout.addView(titleLayout);

            // In landscape the banner is a white strip holding the dark logo variant; a 5-pixel
            // red line is added under it.
            LinearLayout bannerLayout = new LinearLayout(this);
            bannerLayout.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));
            bannerLayout.setBackgroundColor(Color.WHITE);
            bannerLayout.setGravity(Gravity.BOTTOM | Gravity.LEFT);
            bannerLayout.setPadding(
                    DensityUtil.dipToPx(this, 20),
                    DensityUtil.dipToPx(this, 10),
                    0,
                    DensityUtil.dipToPx(this, 10));
            ImageView banner = new ImageView(this);
            banner.setLayoutParams(new LinearLayout.LayoutParams(DensityUtil.dipToPx(this, 190), DensityUtil.dipToPx(this, 35)));
            banner.setBackgroundResource(ResourceTool.GetResourceId(this, "unicom_ltlogo_b", "drawable"));
            bannerLayout.addView(banner);
            rootLayout.addView(bannerLayout);

            ImageView redLine = new ImageView(this);
            // The height 5 is raw pixels, not dip, so the line gets thinner on denser screens.
            redLine.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, 5));
            redLine.setBackgroundColor(Color.RED);
            rootLayout.addView(redLine);

            ScrollView scrollView = new ScrollView(this);
            scrollView.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT));
            LinearLayout orderInfo = new LinearLayout(this);
            // Uses FrameLayout.LayoutParams because the parent is a ScrollView, which lays out its
            // single child as a FrameLayout does.
            orderInfo.setLayoutParams(new FrameLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));
            orderInfo.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL);
            orderInfo.setOrientation(LinearLayout.VERTICAL);
            orderInfo.setPadding(
                    DensityUtil.dipToPx(this, 10),
                    DensityUtil.dipToPx(this, 10),
                    DensityUtil.dipToPx(this, 10),
                    DensityUtil.dipToPx(this, 5));

            LinearLayout navAppNameContainer = new LinearLayout(this);
            navAppNameContainer.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));
            // The first row uses the top-rounded background, and the rows after it use the centre
            // background, so the three rows read as one grouped box.
            navAppNameContainer.setBackgroundResource(ResourceTool.GetResourceId(this, "unicom_shape_top", "drawable"));
            TextView navAppName = new TextView(this);
            navAppName.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
            navAppName.setText(ResourceTool.GetResourceId(this, "unicom_gamename_title", "string"));
            navAppName.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
            navAppName.setTextColor(Color.parseColor("#666666"));
            navAppNameContainer.addView(navAppName);
            appNameView = new TextView(this);
            appNameView.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));
            appNameView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
            appNameView.setTextColor(Color.BLACK);
            appNameView.setGravity(Gravity.RIGHT);
            appNameView.setText(appName);

            navAppNameContainer.addView(appNameView);
            orderInfo.addView(navAppNameContainer);

            LinearLayout companyContainer = new LinearLayout(this);
            LinearLayout.LayoutParams paramsCC = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
            // A top margin of -2 raw pixels pulls the row up so its background border overlaps the
            // row above rather than doubling it.
            paramsCC.setMargins(0, -2, 0, 0);
            companyContainer.setLayoutParams(paramsCC);
            companyContainer.setBackgroundResource(ResourceTool.GetResourceId(this, "unicom_shape_center", "drawable"));
            TextView navCompany = new TextView(this);
            navCompany.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
            navCompany.setText(ResourceTool.GetResourceId(this, "unicom_company_title", "string"));
            navCompany.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
            navCompany.setTextColor(Color.parseColor("#666666"));
            companyContainer.addView(navCompany);
            companyView = new TextView(this);
            companyView.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));
            companyView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
            companyView.setTextColor(Color.BLACK);
            companyView.setGravity(Gravity.RIGHT);
            companyView.setText(company);
            companyContainer.addView(companyView);
            orderInfo.addView(companyContainer);

            LinearLayout productContainer = new LinearLayout(this);
            LinearLayout.LayoutParams paramsPC = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
            paramsPC.setMargins(0, -2, 0, 0);
            productContainer.setLayoutParams(paramsPC);
            productContainer.setBackgroundResource(ResourceTool.GetResourceId(this, "unicom_shape_center", "drawable"));
            TextView navProduct = new TextView(this);
            navProduct.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
            navProduct.setText(ResourceTool.GetResourceId(this, "unicom_product_title", "string"));
            navProduct.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
            navProduct.setTextColor(Color.parseColor("#666666"));
            productContainer.addView(navProduct);
            productView = new TextView(this);
            productView.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));
            productView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
            productView.setTextColor(Color.BLACK);
            productView.setGravity(Gravity.RIGHT);
            productView.setText(productName);
            productContainer.addView(productView);
            orderInfo.addView(productContainer);

            LinearLayout moneyContainer = new LinearLayout(this);
            LinearLayout.LayoutParams paramsMC = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
            paramsMC.setMargins(0, DensityUtil.dipToPx(this, 10), 0, 0);
            moneyContainer.setLayoutParams(paramsMC);
            moneyContainer.setBackgroundResource(ResourceTool.GetResourceId(this, "unicom_shape", "drawable"));
            moneyContainer.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
            ImageView moneyImg = new ImageView(this);
            moneyImg.setLayoutParams(new LinearLayout.LayoutParams(DensityUtil.dipToPx(this, 15), DensityUtil.dipToPx(this, 15)));
            moneyImg.setBackgroundResource(ResourceTool.GetResourceId(this, "unicom_money_icon", "drawable"));
            moneyContainer.addView(moneyImg);
            TextView navMoney = new TextView(this);
            LinearLayout.LayoutParams paramsNM = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            paramsNM.setMargins(DensityUtil.dipToPx(this, 5), 0, 0, 0);
            navMoney.setLayoutParams(paramsNM);
            navMoney.setText(ResourceTool.GetResourceId(this, "unicom_paidamount_title", "string"));
            navMoney.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
            navMoney.setTextColor(Color.parseColor("#666666"));
            moneyContainer.addView(navMoney);
            moneyView = new TextView(this);
            moneyView.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));
            moneyView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
            moneyView.setTextColor(Color.parseColor("#ff6600"));
            moneyView.setGravity(Gravity.RIGHT);
            // Shows the raw money string followed by the unit string resource; no formatting or
            // rounding is applied.
            moneyView.setText(this.money + getString(ResourceTool.GetResourceId(this, "unicom_yuan", "string")));
            moneyContainer.addView(moneyView);
            orderInfo.addView(moneyContainer);

            LinearLayout phoneContainer = new LinearLayout(this);
            LinearLayout.LayoutParams paramsPHONEC = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
            paramsPHONEC.setMargins(0, DensityUtil.dipToPx(this, 10), 0, 0);
            phoneContainer.setLayoutParams(paramsPHONEC);
            phoneContainer.setBackgroundResource(ResourceTool.GetResourceId(this, "unicom_shape", "drawable"));
            phoneContainer.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
            ImageView phoneImg = new ImageView(this);
            phoneImg.setLayoutParams(new LinearLayout.LayoutParams(DensityUtil.dipToPx(this, 15), DensityUtil.dipToPx(this, 15)));
            phoneImg.setBackgroundResource(ResourceTool.GetResourceId(this, "unicom_phone_icon", "drawable"));
            phoneContainer.addView(phoneImg);
            TextView navPhone = new TextView(this);
            LinearLayout.LayoutParams paramsNP = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            paramsNP.setMargins(DensityUtil.dipToPx(this, 5), 0, 0, 0);
            navPhone.setLayoutParams(paramsNP);
            navPhone.setText(ResourceTool.GetResourceId(this, "unicom_developers_service_phonenum", "string"));
            navPhone.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
            navPhone.setTextColor(Color.parseColor("#666666"));
            phoneContainer.addView(navPhone);
            phoneView = new TextView(this);
            phoneView.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));
            phoneView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
            phoneView.setTextColor(Color.BLACK);
            phoneView.setGravity(Gravity.RIGHT);
            phoneView.setText(developerServicePhone);
            phoneContainer.addView(phoneView);
            orderInfo.addView(phoneContainer);

            LinearLayout servicePhoneContainer = new LinearLayout(this);
            // Reuses paramsPHONEC, the same LayoutParams object as the developer phone row. A
            // margin change made through either row therefore changes both.
            servicePhoneContainer.setLayoutParams(paramsPHONEC);
            servicePhoneContainer.setBackgroundResource(ResourceTool.GetResourceId(this, "unicom_shape", "drawable"));
            servicePhoneContainer.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
            ImageView servicePhoneImg = new ImageView(this);
            servicePhoneImg.setLayoutParams(new LinearLayout.LayoutParams(DensityUtil.dipToPx(this, 15), DensityUtil.dipToPx(this, 15)));
            servicePhoneImg.setBackgroundResource(ResourceTool.GetResourceId(this, "unicom_phone_icon", "drawable"));
            servicePhoneContainer.addView(servicePhoneImg);
            TextView navServicePhone = new TextView(this);
            navServicePhone.setLayoutParams(paramsNP);
            navServicePhone.setText(ResourceTool.GetResourceId(this, "unicom_service_phonenum", "string"));
            navServicePhone.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
            navServicePhone.setTextColor(Color.parseColor("#666666"));
            servicePhoneContainer.addView(navServicePhone);
            servicePhoneView = new TextView(this);
            servicePhoneView.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));
            servicePhoneView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
            servicePhoneView.setTextColor(Color.BLACK);
            servicePhoneView.setGravity(Gravity.RIGHT);
            // Reads the number from storage, which the seeding step above guarantees is at least
            // the default.
            servicePhoneView.setText(DataTool.getShareData(this, SERVICE_TEL_CHINAUNICOM));
            servicePhoneContainer.addView(servicePhoneView);
            orderInfo.addView(servicePhoneContainer);

            LinearLayout hintContainer = new LinearLayout(this);
            LinearLayout.LayoutParams paramsHC = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
            paramsHC.setMargins(0, DensityUtil.dipToPx(this, 10), 0, 0);
            hintContainer.setLayoutParams(paramsHC);
            hintContainer.setBackgroundResource(ResourceTool.GetResourceId(this, "unicom_shape", "drawable"));
            hintContainer.setOrientation(LinearLayout.VERTICAL);
            // The hint box, its label and codeInput all start hidden, and nothing in onCreate
            // makes them visible.
            hintContainer.setVisibility(View.GONE);
            hintView = new TextView(this);
            hintView.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));
            hintView.setTextColor(Color.parseColor("#666666"));
            hintView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
            hintContainer.addView(hintView);

            LinearLayout codeContainer = new LinearLayout(this);
            codeContainer.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));
            codeContainer.setVisibility(View.GONE);
            TextView codeName = new TextView(this);
            codeName.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
            codeName.setText(ResourceTool.GetResourceId(this, "unicom_please_enter_verificationcode", "string"));
            codeName.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
            codeName.setTextColor(Color.parseColor("#666666"));
            codeName.setVisibility(View.GONE);
            codeContainer.addView(codeName);
            codeInput = new EditText(this);
            codeInput.setLayoutParams(new LinearLayout.LayoutParams(DensityUtil.dipToPx(this, 100), LayoutParams.WRAP_CONTENT));
            codeInput.setBackgroundResource(ResourceTool.GetResourceId(this, "unicom_shape", "drawable"));
            codeInput.setVisibility(View.GONE);
            codeContainer.addView(codeInput);
            hintContainer.addView(codeContainer);
            orderInfo.addView(hintContainer);

            // The button has no click listener until onCreate passes all its checks; any early
            // return leaves it inert.
            payButton = new Button(this);
            LinearLayout.LayoutParams paramsPB = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, DensityUtil.dipToPx(this, 50));
            paramsPB.setMargins(0, DensityUtil.dipToPx(this, 10), 0, 0);
            payButton.setLayoutParams(paramsPB);
            payButton.setBackgroundResource(ResourceTool.GetResourceId(this, "unicom_payment_button", "drawable"));
            payButton.setText(ResourceTool.GetResourceId(this, "unicom_confirm_purchase", "string"));
            payButton.setTextColor(Color.WHITE);
            payButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, 25);
            orderInfo.addView(payButton);
            scrollView.addView(orderInfo);
            rootLayout.addView(scrollView);
        }else {
            // The portrait branch mirrors the landscape one, with a portrait back listener and a
            // larger title.
            RelativeLayout titleLayout = new RelativeLayout(this);
            titleLayout.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));
            titleLayout.setBackgroundColor(Color.parseColor("#1c222d"));
            titleLayout.setPadding(
                    DensityUtil.dipToPx(this, 20),
                    DensityUtil.dipToPx(this, 5),
                    DensityUtil.dipToPx(this, 10),
                    DensityUtil.dipToPx(this, 5));
            ImageView backBtn = new ImageView(this);
            RelativeLayout.LayoutParams backBtnLayout = new RelativeLayout.LayoutParams(
                    DensityUtil.dipToPx(this, 16),
                    DensityUtil.dipToPx(this, 30));
            backBtnLayout.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
            backBtnLayout.addRule(RelativeLayout.CENTER_VERTICAL);
            backBtn.setLayoutParams(backBtnLayout);
            backBtn.setBackgroundResource(ResourceTool.GetResourceId(this, "unicom_back_button", "drawable"));
            backBtn.setOnClickListener(new PortraitBackListener(this));
            titleLayout.addView(backBtn);

            LinearLayout titleContain = new LinearLayout(this);
            RelativeLayout.LayoutParams paramsTC = new RelativeLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
            paramsTC.addRule(RelativeLayout.CENTER_IN_PARENT);
            titleContain.setLayoutParams(paramsTC);
            titleContain.setGravity(Gravity.CENTER);

            ImageView titleLogo = new ImageView(this);
            titleLogo.setLayoutParams(new LinearLayout.LayoutParams(DensityUtil.dipToPx(this, 50), DensityUtil.dipToPx(this, 35)));
            titleLogo.setBackgroundResource(ResourceTool.GetResourceId(this, "unicom_icon", "drawable"));
            titleContain.addView(titleLogo);

            TextView titleTV = new TextView(this);
            LinearLayout.LayoutParams titleLayoutRP = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            titleLayoutRP.setMargins(DensityUtil.dipToPx(this, 5), 0, 0, 0);
            titleTV.setLayoutParams(titleLayoutRP);
            titleTV.setText(ResourceTool.GetResourceId(this, "unicom_mobile_calls_pay", "string"));
            titleTV.setTextColor(Color.WHITE);
            titleTV.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
            titleContain.addView(titleTV);
            titleLayout.addView(titleContain);
            rootLayout.addView(titleLayout);

            // The portrait banner is a 105 dip image background with the white logo variant placed
            // at its bottom left, and it has no red separator.
            LinearLayout bannerLayout = new LinearLayout(this);
            bannerLayout.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, DensityUtil.dipToPx(this, 105)));
            bannerLayout.setBackgroundResource(ResourceTool.GetResourceId(this, "unicom_banner", "drawable"));
            bannerLayout.setGravity(Gravity.BOTTOM | Gravity.LEFT);
            bannerLayout.setPadding(
                    DensityUtil.dipToPx(this, 20),
                    0,
                    0,
                    DensityUtil.dipToPx(this, 20));
            ImageView banner = new ImageView(this);
            banner.setLayoutParams(new LinearLayout.LayoutParams(DensityUtil.dipToPx(this, 190), DensityUtil.dipToPx(this, 35)));
            banner.setBackgroundResource(ResourceTool.GetResourceId(this, "unicom_ltlogo_w", "drawable"));
            bannerLayout.addView(banner);
            rootLayout.addView(bannerLayout);

            ScrollView scrollView = new ScrollView(this);
            scrollView.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT));
            LinearLayout orderInfo = new LinearLayout(this);
            orderInfo.setLayoutParams(new FrameLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));
            orderInfo.setGravity(Gravity.TOP	| Gravity.CENTER_HORIZONTAL);
            orderInfo.setOrientation(LinearLayout.VERTICAL);
            orderInfo.setPadding(
                    DensityUtil.dipToPx(this, 10),
                    DensityUtil.dipToPx(this, 10),
                    DensityUtil.dipToPx(this, 10),
                    DensityUtil.dipToPx(this, 5));

            // From here the portrait rows are built exactly as in the landscape branch: the
            // grouped name, company and product rows, then amount, phones, hidden hint box and pay
            // button.
            LinearLayout navAppNameContainer = new LinearLayout(this);
            navAppNameContainer.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));
            navAppNameContainer.setBackgroundResource(ResourceTool.GetResourceId(this, "unicom_shape_top", "drawable"));
            TextView navAppName = new TextView(this);
            navAppName.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
            navAppName.setText(ResourceTool.GetResourceId(this, "unicom_gamename_title", "string"));
            navAppName.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
            navAppName.setTextColor(Color.parseColor("#666666"));
            navAppNameContainer.addView(navAppName);
            appNameView = new TextView(this);
            appNameView.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));
            appNameView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
            appNameView.setTextColor(Color.BLACK);
            appNameView.setGravity(Gravity.RIGHT);
            appNameView.setText(appName);

            navAppNameContainer.addView(appNameView);
            orderInfo.addView(navAppNameContainer);

            LinearLayout companyContainer = new LinearLayout(this);
            LinearLayout.LayoutParams paramsCC = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
            paramsCC.setMargins(0, -2, 0, 0);
            companyContainer.setLayoutParams(paramsCC);
            companyContainer.setBackgroundResource(ResourceTool.GetResourceId(this, "unicom_shape_center", "drawable"));
            TextView navCompany = new TextView(this);
            navCompany.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
            navCompany.setText(ResourceTool.GetResourceId(this, "unicom_company_title", "string"));
            navCompany.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
            navCompany.setTextColor(Color.parseColor("#666666"));
            companyContainer.addView(navCompany);
            companyView = new TextView(this);
            companyView.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));
            companyView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
            companyView.setTextColor(Color.BLACK);
            companyView.setGravity(Gravity.RIGHT);
            companyView.setText(company);
            companyContainer.addView(companyView);
            orderInfo.addView(companyContainer);

            LinearLayout productContainer = new LinearLayout(this);
            LinearLayout.LayoutParams paramsPC = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
            paramsPC.setMargins(0, -2, 0, 0);
            productContainer.setLayoutParams(paramsPC);
            productContainer.setBackgroundResource(ResourceTool.GetResourceId(this, "unicom_shape_center", "drawable"));
            TextView navProduct = new TextView(this);
            navProduct.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
            navProduct.setText(ResourceTool.GetResourceId(this, "unicom_product_title", "string"));
            navProduct.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
            navProduct.setTextColor(Color.parseColor("#666666"));
            productContainer.addView(navProduct);
            productView = new TextView(this);
            productView.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));
            productView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
            productView.setTextColor(Color.BLACK);
            productView.setGravity(Gravity.RIGHT);
            productView.setText(productName);
            productContainer.addView(productView);
            orderInfo.addView(productContainer);

            LinearLayout moneyContainer = new LinearLayout(this);
            LinearLayout.LayoutParams paramsMC = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
            paramsMC.setMargins(0, DensityUtil.dipToPx(this, 10), 0, 0);
            moneyContainer.setLayoutParams(paramsMC);
            moneyContainer.setBackgroundResource(ResourceTool.GetResourceId(this, "unicom_shape", "drawable"));
            moneyContainer.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
            ImageView moneyImg = new ImageView(this);
            moneyImg.setLayoutParams(new LinearLayout.LayoutParams(DensityUtil.dipToPx(this, 15), DensityUtil.dipToPx(this, 15)));
            moneyImg.setBackgroundResource(ResourceTool.GetResourceId(this, "unicom_money_icon", "drawable"));
            moneyContainer.addView(moneyImg);
            TextView navMoney = new TextView(this);
            LinearLayout.LayoutParams paramsNM = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            paramsNM.setMargins(DensityUtil.dipToPx(this, 5), 0, 0, 0);
            navMoney.setLayoutParams(paramsNM);
            navMoney.setText(ResourceTool.GetResourceId(this, "unicom_paidamount_title", "string"));
            navMoney.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
            navMoney.setTextColor(Color.parseColor("#666666"));
            moneyContainer.addView(navMoney);
            moneyView = new TextView(this);
            moneyView.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));
            moneyView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
            moneyView.setTextColor(Color.parseColor("#ff6600"));
            moneyView.setGravity(Gravity.RIGHT);
            moneyView.setText(this.money + getString(ResourceTool.GetResourceId(this, "unicom_yuan", "string")));
            moneyContainer.addView(moneyView);
            orderInfo.addView(moneyContainer);

            LinearLayout phoneContainer = new LinearLayout(this);
            LinearLayout.LayoutParams paramsPHONEC = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
            paramsPHONEC.setMargins(0, DensityUtil.dipToPx(this, 10), 0, 0);
            phoneContainer.setLayoutParams(paramsPHONEC);
            phoneContainer.setBackgroundResource(ResourceTool.GetResourceId(this, "unicom_shape", "drawable"));
            phoneContainer.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
            ImageView phoneImg = new ImageView(this);
            phoneImg.setLayoutParams(new LinearLayout.LayoutParams(DensityUtil.dipToPx(this, 15), DensityUtil.dipToPx(this, 15)));
            phoneImg.setBackgroundResource(ResourceTool.GetResourceId(this, "unicom_phone_icon", "drawable"));
            phoneContainer.addView(phoneImg);
            TextView navPhone = new TextView(this);
            LinearLayout.LayoutParams paramsNP = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            paramsNP.setMargins(DensityUtil.dipToPx(this, 5), 0, 0, 0);
            navPhone.setLayoutParams(paramsNP);
            navPhone.setText(ResourceTool.GetResourceId(this, "unicom_developers_service_phonenum", "string"));
            navPhone.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
            navPhone.setTextColor(Color.parseColor("#666666"));
            phoneContainer.addView(navPhone);
            phoneView = new TextView(this);
            phoneView.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));
            phoneView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
            phoneView.setTextColor(Color.BLACK);
            phoneView.setGravity(Gravity.RIGHT);
            phoneView.setText(developerServicePhone);
            phoneContainer.addView(phoneView);
            orderInfo.addView(phoneContainer);

            LinearLayout servicePhoneContainer = new LinearLayout(this);
            // As in landscape, this row shares paramsPHONEC with the developer phone row, and its
            // label shares paramsNP.
            servicePhoneContainer.setLayoutParams(paramsPHONEC);
            servicePhoneContainer.setBackgroundResource(ResourceTool.GetResourceId(this, "unicom_shape", "drawable"));
            servicePhoneContainer.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
            ImageView servicePhoneImg = new ImageView(this);
            servicePhoneImg.setLayoutParams(new LinearLayout.LayoutParams(DensityUtil.dipToPx(this, 15), DensityUtil.dipToPx(this, 15)));
            servicePhoneImg.setBackgroundResource(ResourceTool.GetResourceId(this, "unicom_phone_icon", "drawable"));
            servicePhoneContainer.addView(servicePhoneImg);
            TextView navServicePhone = new TextView(this);
            navServicePhone.setLayoutParams(paramsNP);
            navServicePhone.setText(ResourceTool.GetResourceId(this, "unicom_service_phonenum", "string"));
            navServicePhone.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
            navServicePhone.setTextColor(Color.parseColor("#666666"));
            servicePhoneContainer.addView(navServicePhone);
            servicePhoneView = new TextView(this);
            servicePhoneView.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));
            servicePhoneView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
            servicePhoneView.setTextColor(Color.BLACK);
            servicePhoneView.setGravity(Gravity.RIGHT);
            servicePhoneView.setText(DataTool.getShareData(this, SERVICE_TEL_CHINAUNICOM));
            servicePhoneContainer.addView(servicePhoneView);
            orderInfo.addView(servicePhoneContainer);

            LinearLayout hintContainer = new LinearLayout(this);
            LinearLayout.LayoutParams paramsHC = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
            paramsHC.setMargins(0, DensityUtil.dipToPx(this, 10), 0, 0);
            hintContainer.setLayoutParams(paramsHC);
            hintContainer.setBackgroundResource(ResourceTool.GetResourceId(this, "unicom_shape", "drawable"));
            hintContainer.setOrientation(LinearLayout.VERTICAL);
            hintContainer.setVisibility(View.GONE);
            hintView = new TextView(this);
            hintView.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));
            hintView.setTextColor(Color.parseColor("#666666"));
            hintView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
            hintContainer.addView(hintView);

            LinearLayout codeContainer = new LinearLayout(this);
            codeContainer.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));
            codeContainer.setVisibility(View.GONE);
            TextView codeName = new TextView(this);
            codeName.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
            codeName.setText(ResourceTool.GetResourceId(this, "unicom_please_enter_verificationcode", "string"));
            codeName.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
            codeName.setTextColor(Color.parseColor("#666666"));
            codeName.setVisibility(View.GONE);
            codeContainer.addView(codeName);
            codeInput = new EditText(this);
            codeInput.setLayoutParams(new LinearLayout.LayoutParams(DensityUtil.dipToPx(this, 100), LayoutParams.WRAP_CONTENT));
            codeInput.setBackgroundResource(ResourceTool.GetResourceId(this, "unicom_shape", "drawable"));
            codeInput.setVisibility(View.GONE);
            codeContainer.addView(codeInput);
            hintContainer.addView(codeContainer);
            orderInfo.addView(hintContainer);

            payButton = new Button(this);
            LinearLayout.LayoutParams paramsPB = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, DensityUtil.dipToPx(this, 50));
            paramsPB.setMargins(0, DensityUtil.dipToPx(this, 10), 0, 0);
            payButton.setLayoutParams(paramsPB);
            payButton.setBackgroundResource(ResourceTool.GetResourceId(this, "unicom_payment_button", "drawable"));
            payButton.setText(ResourceTool.GetResourceId(this, "unicom_confirm_purchase", "string"));
            payButton.setTextColor(Color.WHITE);
            payButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, 25);
            orderInfo.addView(payButton);
            scrollView.addView(orderInfo);
            rootLayout.addView(scrollView);
        }

        // The layout is attached before any validation, so the order details appear even when a
        // check below fails and showMessage reports the reason.
        setContentView(rootLayout);

        // The fields are concatenated in a fixed order, and that order must match the caller's
        // signing. A null extra becomes the text "null" here through string concatenation.
        String sign_sdk = appName + appType + productName  + money + company + channelId + spProductType + chlOrderId + developerServicePhone;
        String sign_sdk_receive = PurSecurityIF.getParameterSignByChannel(sign_sdk, channelId);
        // On a mismatch the method returns before any listener is set or request is made.
        if(!sign.equals(sign_sdk_receive)) {
            showMessage(ErrorStrs.PARAMETERS_SIGNATURE_VERIFICATION_ERROR_STR);
            return;
        }

        // Returns 0 when the meta-data is missing, and that stops setup here.
        channelServiceId = readChannelId();
        if(channelServiceId == 0) {
            showMessage(getString(ResourceTool.GetResourceId(this, "unicom_wrong_channelid", "string")));
            return;
        }

        DataTool.softStartTime = 0;
        // Any amount above 50 is refused with the day-quota message, which keeps a single payment
        // within the default day quota of 5000 hundredths. A non-numeric money string throws
        // NumberFormatException at this point.
        if (Float.valueOf(money) > 50) {
            showMessage(getString(ResourceTool.GetResourceId(this, "unicom_over_day_quota", "string")));
            return;
        }

        // Listeners and the dialog are created only once every check has passed, so the early
        // returns above leave an inert screen.
        codeInput.setKeyListener(new CodeKeyListener(this));
        payButton.setOnClickListener(new PayClickListener(this));
        progressDialog = new ProgressDialog(this);

        if (PhoneBaseUtil.isConnectingToInternet(this)) {
            progressDialog.show();

            // The request signature is computed over the same values in the same order as they are
            // put into requestJson. For example, channelId "abc", channelServiceId 12 and appName
            // "X" give the signed text "22abc121"+"X"+"1", that is "22abc12X1". The int
            // channelServiceId is concatenated as decimal.
            requestJson = new JSONObject();
            try {
                requestJson.put("tradeType", "22");
                requestJson.put("channelId", channelId);
                requestJson.put("channelServiceId", channelServiceId);
                requestJson.put("appName", appName);
                requestJson.put("sdkVersion", SDKVer);

                String httpSign = PurSecurityIF.getHttpSignByChannel("22" + channelId + channelServiceId + appName + SDKVer);
                requestJson.put("sign", httpSign);
                // The thread is started only after the sign is stored, so RequestTask always sees
                // a complete requestJson.
                new Thread(requestTask).start();
            } catch (JSONException e) {
                e.printStackTrace();
                // On failure no thread is started and the method returns.
                showMessage(ErrorStrs.PARAMETER_ERROR_STR);
                return;
            }
        } else {
            // The offline path has no server to ask, so it relies on the status stored in
            // DataTool. Any stored value other than empty or "0" refuses payment with the stored
            // explanation.
            String check_app_status = DataTool.getShareData(this, CHECK_APP_STATUS);
            if(!"0".equals(check_app_status) && !"".equals(check_app_status)) {
                showMessage(DataTool.getShareData(this, CHECK_APP_STATUS_STR));
                return;
            }

            // Calendar.MONTH is zero-based, and none of the parts is padded. The stamps are simply
            // year, month and day appended as decimal text, and they only need to match the stamps
            // stored under PAY_MONTH and PAY_DAY.
            Calendar calendar = Calendar.getInstance();
            int year = calendar.get(Calendar.YEAR);
            int month = calendar.get(Calendar.MONTH);
            int day = calendar.get(Calendar.DAY_OF_MONTH);

            String time_date = String.valueOf(year)+ month + day;
            String time_month = String.valueOf(year) + month;

            String pay_month = DataTool.getShareData(this, PAY_MONTH);

            // Totals are checked only while the stored month stamp matches the current one;
            // otherwise both totals are reset to 0 in the else branch.
            if(pay_month.equals(time_month)) {
                int payed_month_money = DataTool.getIntShareData(this, PAYED_MONTH_MONEY);
                int monthQuota = DataTool.getIntShareData(this, MONTH_QUOTA);

                // The amount is converted to hundredths and truncated to int before the
                // comparison. For example, a paid total of 19000 plus money "15" gives 19000 +
                // 1500 = 20500, which exceeds 20000 and refuses the payment.
                int payMoney = (int) (payed_month_money + Float.valueOf(money) * 100);
                if(payMoney > monthQuota){
                    showMessage(getString(ResourceTool.GetResourceId(this, "unicom_over_month_quota", "string")));
                    return;
                }

                String pay_day = DataTool.getShareData(this, PAY_DAY);
                // On a new day the stored day total is reset to 0 and the day quota is not checked
                // for this payment. The day quota is checked only when the stored day stamp equals
                // today's.
                if (!pay_day.equals(time_date)) {
                    DataTool.setIntShareData(this, PAYED_DAY_MONEY, 0);
                }else {
                    int payed_day_money = DataTool.getIntShareData(this, PAYED_DAY_MONEY);
                    int dayQuota = DataTool.getIntShareData(this, DAY_QUOTA);

                    // Same conversion as the month check. For example, a paid total of 4500 plus
                    // money "6" gives 4500 + 600 = 5100, which is above the default 5000 and
                    // refuses the payment.
                    payMoney = (int) (payed_day_money + Float.valueOf(money) * 100);
                    if(payMoney > dayQuota){
                        showMessage(getString(ResourceTool.GetResourceId(this, "unicom_over_day_quota", "string")));
                        return;
                    }
                }
            }else {
                // A different or empty month stamp means none of the stored totals belong to this
                // month, so both are cleared.
                DataTool.setIntShareData(this, PAYED_MONTH_MONEY, 0);
                DataTool.setIntShareData(this, PAYED_DAY_MONEY, 0);
            }
        }
    }

    /**
     * Builds the message as fixed-width fields, each left-padded with spaces to its width. In
     * parallel it builds s_sign from the same fields with the padding trimmed, and the channel
     * signature of s_sign is appended at the end. Widths in order: type 2, SDK version in hex 2,
     * channelId 36, appName hex 24, appType 1, productName hex 24, money in hex hundredths 4,
     * spProductType 1, a literal "0" 1, chlOrderId 11. That makes 106 characters before the
     * signature. Any field that is too long reports an error through showMessage and returns null.
     */
    final String buildSmsContent() {
        String s_context = TRADETYPE;
        // the signature is computed over the unpadded fields
        String s_sign = TRADETYPE;
        // SDKVer "1" becomes hex "1" and is padded to " 1". The message gets " 1" and the
        // signature text gets "1".
        String s_tool = Integer.toHexString(Integer.valueOf(SDKVer));
        if (s_tool.length() <= 2) {
            int I = 2 - s_tool.length();
            for (int i = 0; i < I; i++) {
                s_tool = " " + s_tool;
            }
        }
        s_context = s_context + s_tool;
        s_sign = s_sign + s_tool.trim();
        s_tool = channelId;

        // The loop prepends one space per missing character, so a 30-character channelId gets 6
        // leading spaces. A longer id is rejected instead of truncated.
        if (s_tool.length() <= 36) {
            int I = 36 - s_tool.length();							//取出后面空余多少位
            for (int i = 0; i < I; i++) {
                s_tool = " " + s_tool;
            }
        } else {
            showMessage(ErrorStrs.CHANNEL_ID_LENGTH_WRONG_STR);
            return null;
        }
        s_context = s_context + s_tool;
        s_sign = s_sign + s_tool.trim();

        try {
            // The name is encoded as GBK bytes and turned into a string by
            // PurSecurityIF.byte2HexString. The 24-character limit applies to that string, not to
            // the original name.
            s_tool = PurSecurityIF.byte2HexString(appName.getBytes("GBK"));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            showMessage(ErrorStrs.APPNAME_WRONG_STR);
            return null;
        }
        if (s_tool.length() <= 24) {
            int I = 24 - s_tool.length();

            for (int i = 0; i < I; i++) {
                s_tool = " " + s_tool;
            }
        } else {
            showMessage(ErrorStrs.APPNAME_LENGTH_WRONG_STR);
            return null;
        }
        s_context = s_context + s_tool;
        s_sign = s_sign + s_tool.trim();
        s_tool = appType;
        // appType must be at most one character. An empty value is padded to a single space in the
        // message and contributes nothing to the signature text.
        if (s_tool.length() <= 1) {
            int I = 1 - s_tool.length();

            for (int i = 0; i < I; i++) {
                s_tool = " " + s_tool;
            }
        } else {
            showMessage(ErrorStrs.APPTYPE_LENGTH_WRONG_STR);
            return null;
        }
        s_context = s_context + s_tool;
        s_sign = s_sign + s_tool.trim();

        try {
            s_tool = PurSecurityIF.byte2HexString(productName.getBytes("GBK"));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            showMessage(ErrorStrs.PRODUCTNAME_WRONG_STR);
            return null;
        }
        if (s_tool.length() <= 24) {
            int I = 24 - s_tool.length();

            for (int i = 0; i < I; i++) {
                s_tool = " " + s_tool;
            }
        } else {
            showMessage(ErrorStrs.PRODUCTNAME_LENGTH_WRONG_STR);
            return null;
        }
        s_context = s_context + s_tool;
        s_sign = s_sign + s_tool.trim();
        // The amount is sent as hex hundredths, truncated to int. For example, money "1.00" gives
        // 100, which is hex "64" and is padded to "  64". The 4-digit limit allows at most ffff,
        // that is 65535 hundredths, and the cap of 50 in onCreate keeps amounts at or below 5000,
        // which is hex "1388".
        s_tool = Integer.toHexString((int) (Float.valueOf(money) * 100));
        if (s_tool.length() <= 4) {
            int I = 4 - s_tool.length();

            for (int i = 0; i < I; i++) {
                s_tool = " " + s_tool;
            }
        } else {
            showMessage(ErrorStrs.MONEY_LENGTH_WRONG_STR);
            return null;
        }
        s_context = s_context + s_tool;
        s_sign = s_sign + s_tool.trim();
        s_tool = spProductType;

        if (s_tool.length() <= 1) {
            int I = 1 - s_tool.length();

            for (int i = 0; i < I; i++) {
                s_tool = " " + s_tool;
            }
        } else {
            showMessage(ErrorStrs.PRODUCT_PAY_TYPE_LENGTH_WRONG_STR);
            return null;
        }
        s_context = s_context + s_tool;
        s_sign = s_sign + s_tool.trim();
        // A constant one-character field, included in both the message and the signature text.
        s_tool = "0";
        s_context = s_context + s_tool;
        s_sign = s_sign + s_tool.trim();
        s_tool = chlOrderId;
        // The order id is padded to 11 characters; a longer id is rejected with the order-number
        // error.
        if (s_tool.length() <= 11) {
            int I = 11 - s_tool.length();

            for (int i = 0; i < I; i++) {
                s_tool = " " + s_tool;
            }
        } else {
            showMessage(ErrorStrs.ORDER_NUMBER_LENGTH_WRONG_STR);
            return null;
        }
        s_context = s_context + s_tool;
        s_sign = s_sign + s_tool.trim();
        // Only the trimmed s_sign is signed, so padding changes to the message do not alter the
        // signature, but any change to field order must match on the receiving side.
        String smsSign = PurSecurityIF.getSMSSignByChannel(
                s_sign, channelId);	//签名

        s_context = s_context + smsSign;	// 拼接
        return s_context;
    }

    /**
     * Reads an int from the application's manifest meta-data. Bundle.getInt returns 0 when the key
     * is absent or not an int. If there is no meta-data at all, the resulting exception is caught
     * and 0 is returned as well.
     */
    private int readChannelId() {
        int id = 0;
        try {
            ApplicationInfo appInfo = getPackageManager().getApplicationInfo(getPackageName(), PackageManager.GET_META_DATA);
            id = appInfo.metaData.getInt("CHINA_UNICOM_MOBILE_CHANNEL");
        }catch (Exception e) {
            e.printStackTrace();
        }
        return id;
    }

    /**
     * Messages are delivered through handler with the SHOW_MESSAGE code rather than by touching
     * views directly. The text travels in msg.obj.
     */
    final void showMessage(String message) {
        Message msg = new Message();
        msg.what = MessageHandler.SHOW_MESSAGE;
        msg.obj = message;
        handler.sendMessage(msg);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every exit uses activity result 1000 with the outcome in the resultCode extra, so the
        // caller has to read the extras rather than the result code.
        if(requestCode == SUCCESS_REQUESTCODE) {
            Intent intent = new Intent();
            intent.putExtra("resultCode", RESULT_SUCCESS);
            intent.putExtra("resultStr", getResources().getString(ResourceTool.GetResourceId(this, "unicom_pay_success", "string")));
            setResult(1000, intent);
            finish();
        }else if(requestCode == FAILD_REQUESTCODE){
            // The choice defaults to EXIT when the extra is missing. The extra is read from data
            // without a null check, so this result must arrive with an Intent.
            int get_result = data.getIntExtra("result", EXIT);
            if(get_result == EXIT) { // 不再支付
                Intent intent = new Intent();
                intent.putExtra("resultCode", RESULT_FALSE);
                intent.putExtra("resultStr", getResources().getString(ResourceTool.GetResourceId(this, "unicom_pay_faild", "string")));
                setResult(1000, intent);
                finish();
            }else { // 重新支付
                // The old receiver is unregistered so that a fresh one can be registered by the
                // next sendPaymentSms. The call is wrapped because unregistering an unknown
                // receiver throws.
                if(smsResultReceiver != null) {
                    try {
                        unregisterReceiver(smsResultReceiver);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                payPending = true;
            }
        }else if(requestCode == TIMEOUT_REQUESTCODE) {
            // Closes the progress dialog before finishing with the failure text.
            progressDialog.dismiss();
            Intent intent = new Intent();
            intent.putExtra("resultCode", RESULT_FALSE);
            intent.putExtra("resultStr", getResources().getString(ResourceTool.GetResourceId(this, "unicom_pay_faild", "string")));
            setResult(1000, intent);
            finish();
        }
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back always ends the activity with RESULT_FALSE and the no-payment text, and returning
        // true consumes the key. Other keys fall through to the default handling.
        if(event.getKeyCode() == KeyEvent.KEYCODE_BACK){
            Intent intent = new Intent();
            intent.putExtra("resultCode", RESULT_FALSE);
            intent.putExtra("resultStr", getResources().getString(ResourceTool.GetResourceId(this, "unicom_no_payment_return", "string")));
            setResult(1000, intent);
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // May run after the retry path has already unregistered the same receiver. The resulting
        // IllegalArgumentException is caught and logged.
        if(smsResultReceiver != null) {
            try {
                unregisterReceiver(smsResultReceiver);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    // registers the send-result receiver, sends the payment SMS and starts the wait thread
    final void sendPaymentSms() {
        // The receiver is registered before the message is sent, so the send-status broadcast
        // cannot arrive before anyone is listening. Priority 1000 puts it ahead of lower-priority
        // receivers for ordered broadcasts of this action.
        smsResultReceiver = new SmsResultReceiver(this);
        IntentFilter filter = new IntentFilter(ACTION_SMS_SEND);
        filter.setPriority(1000);
        registerReceiver(smsResultReceiver, filter);
        // Both PendingIntents use request code 0 and no flags. Repeated calls therefore reuse any
        // matching existing PendingIntent for the same action.
        PendingIntent sentIntent = PendingIntent.getBroadcast(this, 0, new Intent(ACTION_SMS_SEND), 0);
        PendingIntent deliveryIntent = PendingIntent.getBroadcast(this, 0, new Intent(ACTION_SMS_DELIVERY), 0);
        SmsManager smsManager = SmsManager.getDefault();
        String smsContent = buildSmsContent();
        // When buildSmsContent returns null, nothing is sent and no timeout thread starts. The
        // receiver registered above stays registered until a retry or onDestroy removes it.
        if (smsContent != null) {
            smsManager.sendTextMessage(SMS_NUM, null, smsContent, sentIntent, deliveryIntent);
            smsDelivered = false;
            new Thread(new SmsTimeoutTask(this)).start();
        }
    }

}
