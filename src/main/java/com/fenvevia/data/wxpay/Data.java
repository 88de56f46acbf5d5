/*
 * Seven string fields of the wxpay data object; since the class declares no name mapping, each
 * JSON key must match its field name exactly, such as packages or timeStamp.
 */
package com.fenvevia.data.wxpay;

public class Data {

	private String appId;
	private String partnerid;
	private String prepayid;
	private String packages;
	private String nonceStr;
	private String timeStamp;
	private String sign;

	public String getAppId() {
		return appId;
	}

	public String getPartnerid() {
		return partnerid;
	}

	public String getPrepayid() {
		return prepayid;
	}

	public String getPackages() {
		return packages;
	}

	public String getNonceStr() {
		return nonceStr;
	}

	public String getTimeStamp() {
		return timeStamp;
	}

	public String getSign() {
		return sign;
	}

}
