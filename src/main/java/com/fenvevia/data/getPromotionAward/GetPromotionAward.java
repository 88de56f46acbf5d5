/*
 * Wrapper exposing only the award Data; status and msg have no getters.
 */
package com.fenvevia.data.getPromotionAward;

public class GetPromotionAward {

	private Integer status;
	private String msg;
	private Data data;

	public Data getData() {
		return data;
	}

}
