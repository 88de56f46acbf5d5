/*
 * Lists connected students as rows with name, account and circular head image, plus a header view
 * shown only above the first row. Row views are recycled through a ViewHolder held in the view's
 * tag. For that reason, everything a previous student could have set is rewritten for each
 * position: viewHead's visibility, the name, the account and the image.
 */
package com.fenvevia.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenvevia.data.getConnectedStudentsList.Datum;
import com.fenvevia.www.R;
import com.evvilio.utils.UILUtils;

import java.util.List;

public class ModifyStudentInfoAdapter extends BaseAdapter {

	private Context context;
	private LayoutInflater inflater;
	private List<Datum> mData;

	public ModifyStudentInfoAdapter(Context context, LayoutInflater inflater, List<Datum> mData) {
		this.context = context;
		this.inflater = inflater;
		this.mData = mData;
	}

	@Override
	public int getCount() {
		return mData.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@SuppressLint({ "InflateParams", "ViewHolder" })
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;

		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_modifystudentinfo_list, null);

			holder = new ViewHolder();

			// 学生名称
			holder.tv_studentName = (TextView) convertView.findViewById(R.id.tv_studentName);
			// 学生账号
			holder.tv_studentAccount = (TextView) convertView.findViewById(R.id.tv_studentAccount);
			// 学生头像
			holder.img_headImg = (ImageView) convertView.findViewById(R.id.img_headImg);
			holder.viewHead = convertView.findViewById(R.id.viewHead);
			// 一一加入缓存
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Visibility is set in both branches because a view recycled from row 0 may arrive here
		// with viewHead still visible.
		if (position == 0) {
			holder.viewHead.setVisibility(View.VISIBLE);
		} else {
			holder.viewHead.setVisibility(View.GONE);
		}
		// 将要用的数据拿出来
		Datum datum = mData.get(position);
		// A missing name shows the 未填写 placeholder instead of an empty label.
		if (datum.getName() == null) {
			holder.tv_studentName.setText("未填写");
		} else {
			holder.tv_studentName.setText(datum.getName());
		}

		// Concatenating with an empty string turns the account into text whatever its type, so
		// setText receives a CharSequence.
		holder.tv_studentAccount.setText("" + datum.getAccount());
		if (datum.getHeadImg() == null) {
			// Without a head image the default portrait is set as the view's background.
			holder.img_headImg.setBackgroundResource(R.drawable.personal_center_headportrait);
			// A recycled row may still show, or be loading, the previous student's image.
			UILUtils.displayCircleImage(null, holder.img_headImg);
		} else {
			UILUtils.displayCircleImage(datum.getHeadImg(), holder.img_headImg);
		}

		return convertView;
	}

	class ViewHolder {

		TextView tv_studentName;
		TextView tv_studentAccount;
		ImageView img_headImg;
		View viewHead;
	}

}
