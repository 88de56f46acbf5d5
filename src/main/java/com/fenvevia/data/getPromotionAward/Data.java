/*
 * One page of award rows together with recTotal, a Double bonusTotal and the page count.
 */
package com.fenvevia.data.getPromotionAward;

import java.util.List;

public class Data {

	private Integer recTotal;
	private Double bonusTotal;
	private Integer pages;
	private List<Row> rows;

	public Integer getRecTotal() {
		return recTotal;
	}

	public Double getBonusTotal() {
		return bonusTotal;
	}

	public Integer getPages() {
		return pages;
	}

	public List<Row> getRows() {
		return rows;
	}

}
