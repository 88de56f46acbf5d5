/*
 * Wrapper whose data is the list of card Datum entries; status and msg have no getters.
 */
package com.fenvevia.data.getUserBankCards;

import java.util.List;

public class GetUserBankCards {

	private Integer status;
	private String msg;
	private List<Datum> data;

	public List<Datum> getData() {
		return data;
	}

}
