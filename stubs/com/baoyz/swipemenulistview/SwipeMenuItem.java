// Stand-in for the com.baoyz.swipemenulistview library (not served by any registry here):
// one menu button: background, width and height in px, title, title colour and title size in sp.
package com.baoyz.swipemenulistview;

import android.content.Context;
import android.graphics.drawable.Drawable;

public class SwipeMenuItem {

	Drawable background;
	int width;
	int high;
	String title;
	int titleColor;
	boolean hasTitleColor;
	int titleSize;

	public SwipeMenuItem(Context context) {
	}

	public void setBackground(Drawable background) {
		this.background = background;
	}

	public void setWidth(int width) {
		this.width = width;
	}

	// 高度 (px)
	public void setHigh(int high) {
		this.high = high;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setTitleColor(int titleColor) {
		this.titleColor = titleColor;
		this.hasTitleColor = true;
	}

	public void setTitleSize(int titleSize) {
		this.titleSize = titleSize;
	}
}
