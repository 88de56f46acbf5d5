// Billing stand-in for the WeChat SDK: the pay request the app fills in before IWXAPI.sendReq.
// No WeChat app is installed here, so nothing is ever paid.
package com.tencent.mm.sdk.modelpay;

public class PayReq {

	public String appId;
	public String partnerId;
	public String prepayId;
	public String packageValue;
	public String nonceStr;
	public String timeStamp;
	public String sign;
}
