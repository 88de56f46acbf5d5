/*
 * Wrapper exposing only the related-parent Data; status and msg have no getters.
 */
package com.fenvevia.data.getRelatedParentInfo;

public class GetRelatedParentInfo {

	private Integer status;
	private String msg;
	private Data data;

	public Data getData() {
		return data;
	}

}
