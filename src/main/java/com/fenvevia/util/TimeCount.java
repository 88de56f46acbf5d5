/*
 * Counts down on a Button during the wait for a verification code. Each tick disables the button
 * and shows the remaining seconds in grey, and onFinish re-enables it with its normal label and
 * colors.
 */
package com.fenvevia.util;

import android.graphics.Color;
import android.os.CountDownTimer;
import android.widget.Button;

import com.fenvevia.www.R;

/**
 * 获取验证码倒计时
 */
public class TimeCount extends CountDownTimer {

    private Button btn;

    public TimeCount(long millisInFuture, long countDownInterval, Button btn) {
        super(millisInFuture, countDownInterval);// 参数依次为总时长,和计时的时间间隔
        this.btn = btn;
    }

    @Override
    public void onFinish() {// 计时完毕时触发
        btn.setEnabled(true);
        btn.setText("获取验证码");
        btn.setTextColor(Color.parseColor("#fffefe"));
        btn.setBackgroundResource(R.drawable.add_bank_card_btn_code_normal);
    }

    @Override
    public void onTick(long millisUntilFinished) {// 计时过程显示
        btn.setEnabled(false);
        // Integer division truncates the remainder, so 59,800 ms left shows as 重新获取(59).
        btn.setText("重新获取(" + millisUntilFinished / 1000 + ")");
        btn.setTextColor(Color.parseColor("#999999"));
        btn.setBackgroundResource(R.drawable.add_bank_card_btn_code_selected);
    }

}
