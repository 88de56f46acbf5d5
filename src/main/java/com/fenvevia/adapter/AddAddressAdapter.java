/*
 * Lists the Datum entries of mData as rows inflated from item_address_gridview, each showing the
 * entry's full name. getView reuses a recycled row by reading back the ViewHolder stored in its
 * tag, so findViewById runs only when a row is first inflated.
 */
package com.fenvevia.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.xiaoyiclass.data.getCountryAddress.Datum;
import com.fenvevia.www.R;

import java.util.List;

public class AddAddressAdapter extends BaseAdapter {

	private Context context;
	private LayoutInflater inflater;
	private List<Datum> mData;

	public AddAddressAdapter(Context context, LayoutInflater inflater, List<Datum> mData) {
		this.context = context;
		this.inflater = inflater;
		this.mData = mData;
	}

	@Override
	public int getCount() {
		// The row count follows mData directly, so mData must not be null.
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
			// Inflated without a parent, which is why the InflateParams lint warning is
			// suppressed.
			convertView = inflater.inflate(R.layout.item_address_gridview, null);

			holder = new ViewHolder();

			// 点击的名称
			holder.tv_addressName = (TextView) convertView.findViewById(R.id.tv_address_gridview);
			// 一一加入缓存
			convertView.setTag(holder);
		} else {
			// A recycled row already carries the holder set when it was first inflated.
			holder = (ViewHolder) convertView.getTag();
		}
		// 将要用的数据拿出来
		Datum datum = mData.get(position);

		String fullName = datum.getFullName();

		holder.tv_addressName.setText(fullName);

		return convertView;
	}

	class ViewHolder {

		TextView tv_addressName;
	}
}
