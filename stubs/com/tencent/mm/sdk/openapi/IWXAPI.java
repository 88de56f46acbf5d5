// Billing stand-in for the WeChat SDK: the calls the app makes on the WeChat API.
// No WeChat app is installed here, so nothing is ever paid.
package com.tencent.mm.sdk.openapi;

import com.tencent.mm.sdk.modelpay.PayReq;

public interface IWXAPI {

	boolean registerApp(String appId);

	boolean isWXAppInstalled();

	boolean isWXAppSupportAPI();

	boolean sendReq(PayReq req);
}
