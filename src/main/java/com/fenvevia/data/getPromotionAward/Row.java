/*
 * One award row: Integer type, Double bonus, and name, phone and time held as plain unparsed
 * strings.
 */
package com.fenvevia.data.getPromotionAward;

public class Row {

	private Integer type;
	private Double bonus;
	private String name;
	private String phone;
	private String time;

	public Integer getType() {
		return type;
	}

	public Double getBonus() {
		return bonus;
	}

	public String getName() {
		return name;
	}

	public String getPhone() {
		return phone;
	}

	public String getTime() {
		return time;
	}

}
