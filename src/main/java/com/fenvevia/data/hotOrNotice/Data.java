/*
 * One page of hot-or-notice rows plus the total page count used for paging.
 */
package com.fenvevia.data.hotOrNotice;

import java.util.List;

public class Data {

	private Integer pages;
	private List<Row> rows;

	public Integer getPages() {
		return pages;
	}

	public List<Row> getRows() {
		return rows;
	}

}
