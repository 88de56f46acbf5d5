/*
 * Shows the signed-in user's account, phone, name and role in a header, and pages through
 * per-category performance lists in a ViewPager that has a row of clickable tab headers.
 * onCreateView inflates and caches the view once, and initUI binds the widgets, fills the role
 * label from SPUtil, builds the page list and wires the adapter and page listener. onStart
 * refreshes the name and phone each time the fragment starts. Header clicks go through setSelect,
 * which restyles the headers with setTab and moves the pager; swipes reach setTab through
 * onPageSelected. Three arrays indexed by tab position supply the checked and normal icons and the
 * selected colours.
 */
package com.fenvevia.fragment.main;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenvevia.fragment.SubMyPerformanceFragment;
import com.fenvevia.util.Constant;
import com.fenvevia.util.SPUtil;
import com.fenvevia.www.R;

import java.util.ArrayList;

public class MyPerformanceFragment extends Fragment implements View.OnClickListener{
    /**
     * Cached root view, so a later onCreateView returns the same tree without inflating or binding
     * the widgets again.
     */
    private View layout;
    private ViewPager mViewPager;
    private TextView tv_name,tv_phoneNumber;
    /**
     * Grey label colour that setTab gives every tab before it colours the selected one.
     */
    private int tabNormalTextColor= Color.parseColor("#777777");
    private ImageView img_tab_cityAgent;
    private ImageView img_tab_districtAgent;
    private ImageView img_tab_organization;
    private ImageView img_tab_student;
    private ImageView img_tab_teacher;
    private ImageView img_tab_promotionAward;
    private TextView tv_tab_cityAgent;
    private TextView tv_tab_districtAgent;
    private TextView tv_tab_organization;
    private TextView tv_tab_student;
    private TextView tv_tab_teacher;
    private TextView tv_tab_promotionAward;
    /**
     * Pages in tab order, so page i matches header index i in setTab and onClick; five pages
     * always, plus a sixth only for district agents.
     */
    private ArrayList<Fragment> mFragmentList;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Only the first call inflates and runs initUI; every later call reuses the cached layout.
        if(layout==null){
            layout=inflater.inflate(R.layout.fragment_my_performance,container,false);
            initUI();
        }
        return layout;
    }
    @Override
    public void onStart() {
        super.onStart();

        // Runs on each start rather than once in initUI, so a name or phone changed elsewhere and
        // saved through SPUtil shows up on return.
        tv_phoneNumber.setText(SPUtil.getPhone()+"");
        // An empty stored name shows the placeholder "未填写" ("not filled in") instead of a blank
        // field.
        if(!SPUtil.getName().equals("")) {
            tv_name.setText(SPUtil.getName()+"");
        }else{
            tv_name.setText("未填写");
        }
    }

    /**
     * Must run after layout is inflated, because every findViewById call reads from it.
     */
    private void initUI(){
        mViewPager=(ViewPager)layout.findViewById(R.id.viewpager_performance);
        layout.findViewById(R.id.linear_tab_cityAgent).setOnClickListener(this);
        layout.findViewById(R.id.linear_tab_districtAgent).setOnClickListener(this);
        layout.findViewById(R.id.linear_tab_organization).setOnClickListener(this);
        layout.findViewById(R.id.linear_tab_teacher).setOnClickListener(this);
        layout.findViewById(R.id.linear_tab_student).setOnClickListener(this);
        // Kept as a local because its visibility is changed further down for district agents.
        LinearLayout linear_tab_promotionAward=(LinearLayout) layout.findViewById(R.id.linear_tab_promotionAward);
        linear_tab_promotionAward.setOnClickListener(this);

        img_tab_cityAgent=(ImageView)layout.findViewById(R.id.img_tab_cityAgent);
        img_tab_districtAgent=(ImageView)layout.findViewById(R.id.img_tab_districtAgent);
        img_tab_organization=(ImageView)layout.findViewById(R.id.img_tab_organization);
        img_tab_teacher=(ImageView)layout.findViewById(R.id.img_tab_teacher);
        img_tab_student=(ImageView)layout.findViewById(R.id.img_tab_student);
        img_tab_promotionAward=(ImageView)layout.findViewById(R.id.img_tab_promotionAward);

        tv_tab_cityAgent=(TextView)layout.findViewById(R.id.tv_tab_cityAgent);
        tv_tab_districtAgent=(TextView)layout.findViewById(R.id.tv_tab_districtAgent);
        tv_tab_organization=(TextView)layout.findViewById(R.id.tv_tab_organization);
        tv_tab_teacher=(TextView)layout.findViewById(R.id.tv_tab_teacher);
        tv_tab_student=(TextView)layout.findViewById(R.id.tv_tab_student);
        tv_tab_promotionAward=(TextView)layout.findViewById(R.id.tv_tab_promotionAward);

        tv_name=(TextView)layout.findViewById(R.id.tv_name);
        tv_phoneNumber=(TextView)layout.findViewById(R.id.tv_phoneNumber);

        TextView tv_accountNumber=(TextView)layout.findViewById(R.id.tv_accountNumber);
        TextView tv_role=(TextView)layout.findViewById(R.id.tv_role);
        tv_accountNumber.setText(SPUtil.getAccount()+"");
        // Franchisee users are labelled by role (province, city or district agent, or
        // organization), others by identity (student, parent or teacher); a value matching no
        // constant leaves the label's layout text unchanged.
        if(SPUtil.getFranchisee()) {
            int role = SPUtil.getRole();
            if (role == Constant.constantValue.role_provinceAgent) {
                tv_role.setText("省代理");
            } else if (role == Constant.constantValue.role_cityAgent) {
                tv_role.setText("市代理");
            } else if (role == Constant.constantValue.role_districtAgent) {
                tv_role.setText("区代理");
                // District agents are the only role whose promotion-award header is set visible,
                // which pairs with the sixth page added below for the same role.
                linear_tab_promotionAward.setVisibility(View.VISIBLE);
            } else if (role == Constant.constantValue.role_organization) {
                tv_role.setText("辅导机构");
            }
        }else{
            int identity = SPUtil.getIdentity();
            if (identity == Constant.constantValue.identity_student) {
                tv_role.setText("学生");
            } else if (identity == Constant.constantValue.identity_parent) {
                tv_role.setText("家长");
            } else if (identity == Constant.constantValue.identity_teacher) {
                tv_role.setText("老师");
            }
        }
        mFragmentList = new ArrayList<>();
        // Constructor arguments by tab position are 2, 3, 4, 6, 5, 7; positions 3 (teacher) and 4
        // (student) get 6 and 5, not ascending order.
        Fragment mTab1 = new SubMyPerformanceFragment(2);
        Fragment mTab2 = new SubMyPerformanceFragment(3);
        Fragment mTab3 = new SubMyPerformanceFragment(4);
        Fragment mTab4 = new SubMyPerformanceFragment(6);
        Fragment mTab5 = new SubMyPerformanceFragment(5);
        Fragment mTab6 = new SubMyPerformanceFragment(7);
        mFragmentList.add(mTab1);
        mFragmentList.add(mTab2);
        mFragmentList.add(mTab3);
        mFragmentList.add(mTab4);
        mFragmentList.add(mTab5);
        // mTab6 is built for everyone but added only for district agents, so getCount returns 6
        // for them and 5 for everyone else.
        if(SPUtil.getFranchisee()) {
            int role = SPUtil.getRole();
            if (role == Constant.constantValue.role_districtAgent) {
                mFragmentList.add(mTab6);
            }
        }

        // Uses the child fragment manager because the pages are nested inside this fragment;
        // getItem just hands back the prebuilt instance for the position.
        FragmentPagerAdapter fragmentPagerAdapter = new FragmentPagerAdapter(getChildFragmentManager()) {
            @Override
            public int getCount() {
                return mFragmentList.size();
            }

            @Override
            public Fragment getItem(int position) {
                return mFragmentList.get(position);
            }
        };
        mViewPager.setAdapter(fragmentPagerAdapter);
        // Keeps header styling in step with swipes; clicks already restyle through setSelect
        // before the page changes.
        mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }

            @Override
            public void onPageSelected(int position) {
                // Reads the pager's current item, which equals position once the page is selected,
                // and restyles the headers to match.
                int currentIndex = mViewPager.getCurrentItem();
                setTab(currentIndex);
            }
        });
    }
    /**
     * Resets all six icons and labels to their normal look, then highlights only the one at index;
     * for example, setTab(3) gives the teacher header checkedTabImg[3] and the colour #f55f5f. An
     * index outside 0–5 leaves every header normal.
     */
    private void setTab(int index){
        img_tab_cityAgent.setImageResource(normalTabImg[0]);
        img_tab_districtAgent.setImageResource(normalTabImg[1]);
        img_tab_organization.setImageResource(normalTabImg[2]);
        img_tab_teacher.setImageResource(normalTabImg[3]);
        img_tab_student.setImageResource(normalTabImg[4]);
        img_tab_promotionAward.setImageResource(normalTabImg[5]);

        tv_tab_cityAgent.setTextColor(tabNormalTextColor);
        tv_tab_districtAgent.setTextColor(tabNormalTextColor);
        tv_tab_organization.setTextColor(tabNormalTextColor);
        tv_tab_teacher.setTextColor(tabNormalTextColor);
        tv_tab_student.setTextColor(tabNormalTextColor);
        tv_tab_promotionAward.setTextColor(tabNormalTextColor);

        switch (index) {
            case 0:
                img_tab_cityAgent.setImageResource(checkedTabImg[index]);
                tv_tab_cityAgent.setTextColor(tabCheckedTextColor[index]);
                break;
            case 1:
                img_tab_districtAgent.setImageResource(checkedTabImg[index]);
                tv_tab_districtAgent.setTextColor(tabCheckedTextColor[index]);
                break;
            case 2:
                img_tab_organization.setImageResource(checkedTabImg[index]);
                tv_tab_organization.setTextColor(tabCheckedTextColor[index]);
                break;
            case 3:
                img_tab_teacher.setImageResource(checkedTabImg[index]);
                tv_tab_teacher.setTextColor(tabCheckedTextColor[index]);
                break;
            case 4:
                img_tab_student.setImageResource(checkedTabImg[index]);
                tv_tab_student.setTextColor(tabCheckedTextColor[index]);
                break;
            case 5:
                img_tab_promotionAward.setImageResource(checkedTabImg[index]);
                tv_tab_promotionAward.setTextColor(tabCheckedTextColor[index]);
                break;
        }
    }

    /**
     * Restyles the headers first, then moves the pager; when the page actually changes,
     * onPageSelected calls setTab again with the same index, which gives the same result.
     */
    private void setSelect(int index){
        setTab(index);
        mViewPager.setCurrentItem(index);
    }
    /**
     * 选中后的颜色
     */
    int[] tabCheckedTextColor={
            Color.parseColor("#ffcc32"),
            Color.parseColor("#9858a0"),
            Color.parseColor("#4c96d1"),
            Color.parseColor("#f55f5f"),
            Color.parseColor("#82c040"),
            Color.parseColor("#ffcc32")
    };
    /**
     * 选中时的图标
     */
    int[] checkedTabImg={
            R.drawable.tab_cityagent,
            R.drawable.tab_districtagent,
            R.drawable.tab_organization,
            R.drawable.tab_teacher,
            R.drawable.tab_student,
            R.drawable.tab_promotionaward
    };
    /**
     * 未选中时的图标
     */
    int[] normalTabImg={
            R.drawable.tab_cityagent1,
            R.drawable.tab_districtagent1,
            R.drawable.tab_organization1,
            R.drawable.tab_teacher1,
            R.drawable.tab_student1,
            R.drawable.tab_promotionaward1
    };
    /**
     * Maps each header's view id to its tab index, which is also its page position in
     * mFragmentList.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.linear_tab_cityAgent:
                setSelect(0);
                break;
            case R.id.linear_tab_districtAgent:
                setSelect(1);
                break;
            case R.id.linear_tab_organization:
               setSelect(2);
                break;
            case R.id.linear_tab_teacher:
               setSelect(3);
                break;
            case R.id.linear_tab_student:
                setSelect(4);
                break;
            case R.id.linear_tab_promotionAward:
                setSelect(5);
                break;
        }
    }
}
