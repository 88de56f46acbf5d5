/*
 * Wrapper exposing only the personal-info Data; status and msg have no getters.
 */
package com.fenvevia.data.getPersonalInfo;

public class GetPersonalInfo {

	private Integer status;
	private String msg;
	private Data data;

	public Data getData() {
		return data;
	}

}
