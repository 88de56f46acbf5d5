/*
 * Wrapper exposing only the rank Data; status and msg have no getters.
 */
package com.fenvevia.data.rankList;

public class RankList {

	private Integer status;
	private String msg;
	private Data data;

	public Data getData() {
		return data;
	}

}
