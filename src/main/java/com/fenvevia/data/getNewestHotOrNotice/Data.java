/*
 * Title and subtitle of one item, read-only once deserialized.
 */
package com.fenvevia.data.getNewestHotOrNotice;

public class Data {

	private String title;
	private String subTitle;

	public String getTitle() {
		return title;
	}

	public String getSubTitle() {
		return subTitle;
	}

}
