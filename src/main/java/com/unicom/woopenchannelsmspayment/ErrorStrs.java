/*
 * Defines payment result codes and their Chinese user messages as protected constants, visible
 * only inside this package and to subclasses. Code 0 means success, and failures form the block
 * 1000–1018. Each message is paired with its code by name only, through the _STR suffix, not
 * through any lookup table.
 */
package com.unicom.woopenchannelsmspayment;

public class ErrorStrs {
	/**
	 * Only this value means success, so callers can treat any nonzero code as a failure.
	 */
	protected static final int SUCCESS = 0;//成功
	protected static final int PAY_FAILD = 1000;//支付失败
	protected static final int CHANNELID_WRONG = 1001;//渠道信息错误
	protected static final int NOT_UNICOM_SIM = 1002;//不是联通sim卡，不能进行支付
	protected static final int LIMIT_DAY_QUOTA = 1003;//超出日限额
	protected static final int LIMIT_MONTH_QUOTA = 1004;//超出月限额
	protected static final int PARAMETER_ERROR = 1005;//参数错误
	protected static final int APP_OFF_LINE = 1006;//app已下线
	protected static final int CHANNEL_ID_LENGTH_WRONG = 1007;//渠道id长度错误
	/**
	 * Length errors for app name, app type, product name and amount; their meanings are given only
	 * by the matching _STR messages below.
	 */
	protected static final int APPNAME_LENGTH_WRONG = 1008;
	protected static final int APPTYPE_LENGTH_WRONG = 1009;
	protected static final int PRODUCTNAME_LENGTH_WRONG = 1010;
	protected static final int MONEY_LENGTH_WRONG = 1011;
	protected static final int PRODUCT_PAY_TYPE_LENGTH_WRONG = 1012;//商品支付类型长度错误
	protected static final int ORDER_NUMBER_LENGTH_WRONG = 1013;//订单号长度错误
	protected static final int PAY_TIMEOUT = 1014;//支付请求超时
	protected static final int SIGNATURE_VERIFICATION_ERROR = 1015;//验签错误
	protected static final int PARAMETERS_SIGNATURE_VERIFICATION_ERROR = 1016;//参数验签错误
	protected static final int APPNAME_WRONG = 1017;//app名称错误
	protected static final int PRODUCTNAME_WRONG = 1018;//商品名称错误
	
	
	
	/**
	 * These are compile-time constants, so Java inlines them into the classes that use them.
	 * Changing a message needs those classes recompiled.
	 */
	protected static final String CHANNELID_WRONG_STR = "渠道信息错误";
	protected static final String NOT_UNICOM_SIM_STR = "不是联通sim卡，不能进行支付";
	protected static final String LIMIT_DAY_QUOTA_STR = "超出日限额";
	protected static final String LIMIT_MONTH_QUOTA_STR = "超出月限额";
	protected static final String PARAMETER_ERROR_STR = "参数错误";
	protected static final String CHANNEL_ID_LENGTH_WRONG_STR = "渠道id长度错误";
	protected static final String APPNAME_LENGTH_WRONG_STR = "app名称长度错误";
	protected static final String APPTYPE_LENGTH_WRONG_STR = "app类型长度错误";
	protected static final String PRODUCTNAME_LENGTH_WRONG_STR = "商品名称长度错误";
	protected static final String MONEY_LENGTH_WRONG_STR = "金额长度错误";
	protected static final String PRODUCT_PAY_TYPE_LENGTH_WRONG_STR = "商品支付类型长度错误";
	protected static final String ORDER_NUMBER_LENGTH_WRONG_STR = "订单号长度错误";
	protected static final String PAY_FAILD_STR = "支付失败";
	protected static final String PAY_TIMEOUT_STR = "支付请求超时";
	protected static final String SIGNATURE_VERIFICATION_ERROR_STR = "验签错误";
	protected static final String PARAMETERS_SIGNATURE_VERIFICATION_ERROR_STR = "参数验签错误";
	protected static final String APPNAME_WRONG_STR = "app名称错误";
	protected static final String PRODUCTNAME_WRONG_STR = "商品名称错误";	
}
