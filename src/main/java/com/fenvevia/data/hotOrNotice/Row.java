package com.fenvevia.data.hotOrNotice;

import java.io.Serializable;

/**
 * One hot-or-notice item, Serializable so a row can go through Java serialization; created is a
 * nullable Long kept exactly as received, with no unit applied here.
 */
public class Row implements Serializable {

	private String title;
	private String subTitle;
	private String icon;
	private String content;
	private Long created;

	public String getTitle() {
		return title;
	}

	public String getSubTitle() {
		return subTitle;
	}

	public String getIcon() {
		return icon;
	}

	public String getContent() {
		return content;
	}

	public Long getCreated() {
		return created;
	}

}
