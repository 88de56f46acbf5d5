/*
 * Holds one address entry's id, type and full name, exposed only through getters.
 */
package com.xiaoyiclass.data.getCountryAddress;

public class Datum {

	private Integer id;
	private String type;
	private String fullName;

	public Integer getId() {
		return id;
	}

	public String getType() {
		return type;
	}

	public String getFullName() {
		return fullName;
	}

}
