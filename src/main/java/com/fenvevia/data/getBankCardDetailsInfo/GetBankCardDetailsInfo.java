/*
 * Response wrapper whose status and msg have no getters, so only data is readable.
 */
package com.fenvevia.data.getBankCardDetailsInfo;

public class GetBankCardDetailsInfo {

	private Integer status;
	private String msg;
	private Data data;

	public Data getData() {
		return data;
	}

}
