/*
 * Wraps an address reply with status, message and a list of entries; only the list has a getter.
 */
package com.xiaoyiclass.data.getCountryAddress;

import java.util.List;

public class GetCountryAddress {

	private Integer status;
	private String msg;
	private List<Datum> data;

	public List<Datum> getData() {
		return data;
	}

}
