/*
 * Shows one row per OtherInfo with its title, and shows or hides the row's unfilled marker
 * depending on whether the piece of profile data matching the row's sign is null. getView runs
 * every field check against the same row, but dataIsExist ignores all calls whose sign number
 * differs from otherInfo.getSign(). As a result, at most one of the thirteen calls changes the
 * marker. Rows are recycled through a ViewHolder kept in the view's tag.
 */
package com.fenvevia.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.fenvevia.data.getPersonalInfo.Data;
import com.fenvevia.model.OtherInfo;
import com.fenvevia.www.R;

import java.util.List;

public class ModifyInfoAdapter extends BaseAdapter {

	private Context context;
	private LayoutInflater inflater;
	private List<OtherInfo> mData ;
	
	public ModifyInfoAdapter(Context context, LayoutInflater inflater, List<OtherInfo> mData) {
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
			// Inflated without a parent, hence the InflateParams suppression.
			convertView = inflater.inflate(R.layout.item_modifyinfo_list, null);

			holder = new ViewHolder();

			// 标题和未填写提示
			holder.tv_title = (TextView) convertView.findViewById(R.id.tv_title);
			holder.tv_unfilled = (TextView) convertView.findViewById(R.id.tv_unfilled);
			// 一一加入缓存
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		// 将要用的数据拿出来
		OtherInfo otherInfo = mData.get(position);
		holder.tv_title.setText(otherInfo.getTitle());
		
		Data data = otherInfo.getData();
		String province = data.getProvince() == null ? null : ""+data.getProvince(); // 未设置时保持null，才显示“未填写”
		// Each call pairs a field with a sign number: a row with sign 8 is marked unfilled only
		// when getGoodSubject() returns null, and the other twelve calls leave that row untouched.
		dataIsExist(holder,otherInfo,data.getSchoolName(),1);//1、学校名称
		//2、省
		dataIsExist(holder,otherInfo,province,2);
		//3、是否为在校生的家长
		dataIsExist(holder,otherInfo,data.getParentId(),3);
		//4、家长怎么认识本机构
		dataIsExist(holder,otherInfo,data.getParentHaveStudent(),4);
		//5、任职学校名称
		dataIsExist(holder,otherInfo,data.getSchoolName(),5);
		//6、教师资格证
		dataIsExist(holder,otherInfo,data.getCertificationImg(),6);
		//7、教学类别
		dataIsExist(holder,otherInfo,data.getTeachingType(),7);
		//8、擅长科目
		dataIsExist(holder,otherInfo,data.getGoodSubject(),8);
		//9、擅长年级
		dataIsExist(holder,otherInfo,data.getGrade(),9);
		//10、市
		dataIsExist(holder,otherInfo,province,10);
		//11、门店图片
		dataIsExist(holder,otherInfo,data.getStoreImages(),11);
		//12、门店详细地址
		dataIsExist(holder,otherInfo,data.getDetailedAddress(),12);
		//13、营业执照
		dataIsExist(holder,otherInfo,data.getBusinessPermission(),13);

		return convertView;
	}
	
	/**
	 * Acts only when sign equals the row's sign. A null value shows tv_unfilled; anything else,
	 * including an empty string, hides it. Hiding also resets a marker left visible by a recycled
	 * row.
	 */
	public void dataIsExist(ViewHolder holder, OtherInfo otherInfo,String str,int sign) {
		if(otherInfo.getSign() == sign){
			if(str == null){
				holder.tv_unfilled.setVisibility(View.VISIBLE);
			}else{
				holder.tv_unfilled.setVisibility(View.GONE);
			}
		}
	}

	class ViewHolder {

		TextView tv_title;
		TextView tv_unfilled;
	}
	
}
