/*
 * One bank card entry with an Integer id and name, type and cardLastFourNum strings; defaultBank
 * is a primitive boolean, so a missing key reads as false.
 */
package com.fenvevia.data.getUserBankCards;

public class Datum {

	private Integer bankId;
	private boolean defaultBank;
	private String bankName;
	private String cardType;
	private String cardLastFourNum;

	public Integer getBankId() {
		return bankId;
	}

	public boolean isDefaultBank() {
		return defaultBank;
	}

	public String getBankName() {
		return bankName;
	}

	public String getCardType() {
		return cardType;
	}

	public String getCardLastFourNum() {
		return cardLastFourNum;
	}

}
