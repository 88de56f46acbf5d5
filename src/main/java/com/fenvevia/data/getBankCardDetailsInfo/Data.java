/*
 * Data object of a bank-card detail response, Serializable for Java serialization; with getters
 * only, its fields are filled reflectively, for example by Gson.
 */
package com.fenvevia.data.getBankCardDetailsInfo;

import java.io.Serializable;

public class Data implements Serializable {

	private Integer userId;
	private String cardHolder;
	private String idcard;
	private String cardNum;
	private String openingBank;
	private Integer isDefault;

	public Integer getUserId() {
		return userId;
	}

	public String getCardHolder() {
		return cardHolder;
	}

	public String getIdcard() {
		return idcard;
	}

	public String getCardNum() {
		return cardNum;
	}

	public String getOpeningBank() {
		return openingBank;
	}

	public Integer getIsDefault() {
		return isDefault;
	}

}
