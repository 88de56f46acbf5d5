/*
 * Maps a ViewPager's raw page positions onto a fixed count of real pages and passes scroll
 * progress to a ViewPagerIndicator, while tracking whether the current scroll is a user drag. Each
 * position is reduced modulo pagerNum, so the indicator only ever sees indexes 0 to pagerNum - 1.
 */
package com.fenvevia.listener;

import android.support.v4.view.ViewPager;

import com.fenvevia.widget.ViewPagerIndicator;

public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {

    private ViewPagerIndicator indicator;
    /**
     * Must be positive; a value of zero makes the modulo in onPageScrolled throw
     * ArithmeticException.
     */
    private int pagerNum;// 显示的ViewPager的真实数目
    private boolean isUserDrag;// 判断是否是用户主动拖动ViewPager

    public MyOnPageChangeListener(ViewPagerIndicator indicator, int pagerNum) {
        this.indicator = indicator;
        this.pagerNum = pagerNum;
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        switch (state) {
            // SETTLING falls through to IDLE, so both clear the flag and only DRAGGING sets it.
            case ViewPager.SCROLL_STATE_SETTLING:// 页面状态改变时触发，监听数值有0,1,2三个。state = 2表示正在自动滑向最终位置
            case ViewPager.SCROLL_STATE_IDLE:// state = 0表示空闲
                isUserDrag = false;
                break;
            case ViewPager.SCROLL_STATE_DRAGGING:// state = 1表示用户正在拖动
                isUserDrag = true;
                break;
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset,
                               int positionOffsetPixels) {
        // With pagerNum 3 and position 5, 5 % 3 is 2, which equals pagerNum - 1, so isLast is true
        // and the indicator gets index 2.
        boolean isLast = (position % pagerNum == pagerNum - 1);// 最后一页的标志符
        // 利用取余操作，计算用户真实所在的ViewPager的位置
        indicator.translateIndicator(position % pagerNum, positionOffset,
                isLast);
    }

    @Override
    public void onPageSelected(int position) {
    }

    /**
     * True only between a DRAGGING state and the next SETTLING or IDLE state.
     */
    public boolean getUserDrag(){
        return isUserDrag;
    }

}
