/*
 * Wrapper whose data is a list of Datum entries; status and msg have no getters.
 */
package com.fenvevia.data.getConnectedStudentsList;

import java.util.List;

public class GetConnectedStudentsList {

	private Integer status;
	private String msg;
	private List<Datum> data;

	public List<Datum> getData() {
		return data;
	}

}
