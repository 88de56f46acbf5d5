/*
 * Wrapper exposing only the account Data; status and msg have no getters.
 */
package com.fenvevia.data.openAccount;

public class OpenAccount {

	private Integer status;
	private String msg;
	private Data data;

	public Data getData() {
		return data;
	}

}
