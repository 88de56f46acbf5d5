/*
 * Head image, name and Integer account of one related parent, read-only once filled.
 */
package com.fenvevia.data.getRelatedParentInfo;

public class Data {

	private String headImg;
	private String name;
	private Integer account;

	public String getHeadImg() {
		return headImg;
	}

	public String getName() {
		return name;
	}

	public Integer getAccount() {
		return account;
	}

}
