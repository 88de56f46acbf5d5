// Billing stand-in for the Alipay SDK: answers unpaid (6001, 用户取消) to every order, as the
// real PayTask.pay does when the user cancels. Only test code may set resultStatus to "9000".
package com.alipay.sdk.app;

import android.app.Activity;

public class PayTask {

	// "6001" 用户取消 (unpaid). Only tests change it.
	public static String resultStatus = "6001";

	public PayTask(Activity activity) {
	}

	public String pay(String orderInfo, boolean isShowPayLoading) {
		String memo = "6001".equals(resultStatus) ? "用户取消" : "";
		return "resultStatus={" + resultStatus + "};memo={" + memo + "};result={}";
	}
}
