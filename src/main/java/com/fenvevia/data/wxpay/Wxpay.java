/*
 * Wrapper exposing only the wxpay Data; status and msg have no getters.
 */
package com.fenvevia.data.wxpay;

public class Wxpay {

	private Integer status;
	private String msg;
	private Data data;

	public Data getData() {
		return data;
	}

}
