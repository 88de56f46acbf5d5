/*
 * One connected-student entry: a name, an Integer account and a head image string, all read-only.
 */
package com.fenvevia.data.getConnectedStudentsList;

public class Datum {

	private String name;
	private Integer account;
	private String headImg;

	public String getName() {
		return name;
	}

	public Integer getAccount() {
		return account;
	}

	public String getHeadImg() {
		return headImg;
	}

}
