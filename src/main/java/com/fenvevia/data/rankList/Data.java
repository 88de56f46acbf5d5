/*
 * ranking is a primitive boolean and reads false when absent; rankNum, total and pages are
 * nullable Integers alongside this page's rows.
 */
package com.fenvevia.data.rankList;

import java.util.List;

public class Data {

	private boolean ranking;
	private Integer rankNum;
	private Integer total;
	private Integer pages;
	private List<Row> rows;

	public boolean isRanking() {
		return ranking;
	}

	public Integer getRankNum() {
		return rankNum;
	}

	public Integer getTotal() {
		return total;
	}

	public Integer getPages() {
		return pages;
	}

	public List<Row> getRows() {
		return rows;
	}

}
