/*
 * Wrapper exposing only its single Data item; status and msg stay private.
 */
package com.fenvevia.data.getNewestHotOrNotice;

public class GetNewestHotOrNotice {

	private Integer status;
	private String msg;
	private Data data;

	public Data getData() {
		return data;
	}

}
