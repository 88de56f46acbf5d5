/*
 * Wrapper exposing only the paged Data; status and msg have no getters.
 */
package com.fenvevia.data.hotOrNotice;

public class HotOrNotice {

	private Integer status;
	private String msg;
	private Data data;

	public Data getData() {
		return data;
	}

}
