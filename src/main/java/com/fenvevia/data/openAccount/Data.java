/*
 * Account and password values of the open-account response, read-only.
 */
package com.fenvevia.data.openAccount;

public class Data {

	private Integer account;
	private String password;

	public Integer getAccount() {
		return account;
	}

	public String getPassword() {
		return password;
	}

}
