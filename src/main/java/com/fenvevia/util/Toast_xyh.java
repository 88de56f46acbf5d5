package com.fenvevia.util;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.fenvevia.www.R;

public class Toast_xyh {

	/**
	 * One toast is reused, so rapid calls replace its text instead of queueing. It keeps the
	 * application context, so no screen is held after it closes.
	 */
	static Toast toast1 = null;

	/** 居中 */
	public static void  toastCenter(Context context, String text){

		if (toast1 == null) {
			toast1 = Toast.makeText(context.getApplicationContext(),text, Toast.LENGTH_SHORT);
			// 可以控制toast显示的位置
			toast1.setGravity(Gravity.CENTER, 0, 0);
		} else {
			toast1.setText(text);
		}
		// 显示
		toast1.show();
	}

	/**
	 * This is separate from toast1, so centered and custom toasts never overwrite each other.
	 */
	static Toast toast = null;

	/** 自定义 */
	public static void toastCustom(Activity activity, String text) {
		LayoutInflater inflater = activity.getLayoutInflater();
		// A new layout is inflated on every call. It is set as the view even on reuse, so the
		// newest text shows.
		View layout = inflater.inflate(R.layout.item_toast, null);
		// 实例化ImageView和TextView对象
		ImageView img = (ImageView) layout.findViewById(R.id.img);
		TextView tv = (TextView) layout.findViewById(R.id.tv);

		img.setImageResource(R.drawable.login_account);
		tv.setText(text);
		if (toast == null) {
			Log.e("toast == null", text);
			toast = Toast.makeText(activity, text, Toast.LENGTH_SHORT);
			toast.setView(layout);
			toast.setGravity(Gravity.CENTER, 0, 0);
		} else {
			Log.e("toast != null", text);
			toast.setView(layout);
		}
		toast.show();
	}

}
