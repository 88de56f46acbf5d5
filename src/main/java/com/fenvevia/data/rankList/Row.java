/*
 * One rank row: a phone string and its recommendCount.
 */
package com.fenvevia.data.rankList;

public class Row {

	private String phone;
	private Integer recommendCount;

	public String getPhone() {
		return phone;
	}

	public Integer getRecommendCount() {
		return recommendCount;
	}

}
