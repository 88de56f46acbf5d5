/*
 * Dialog with three NumberPickers for year, month and day. The constructor seeds the stored date
 * with today; onCreate inflates the layout, sets the picker ranges, wires year and month changes
 * to updateDays, then pushes the stored date in through applyDate. setDate works before or after
 * the views exist, and the confirm button passes the picked values to OnBirthListener as strings
 * before dismissing.
 */
package com.evvilio.wheel.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.NumberPicker;

import com.evvilio.lib.R;

import java.util.Calendar;

/**
 * 选择年月日的对话框
 */
public class ChangeBirthDialog extends Dialog implements View.OnClickListener {

    private NumberPicker np_year, np_month, np_day;
    /**
     * Pending date kept until the pickers exist; month is 1-based.
     */
    private int year, month, day;
    private OnBirthListener onBirthListener;

    public interface OnBirthListener {
        void onClick(String year, String month, String day);
    }

    public ChangeBirthDialog(Context context) {
        super(context, R.style.ShareDialog);
        Calendar c = Calendar.getInstance();
        year = c.get(Calendar.YEAR);
        // Calendar months run 0 to 11, so add 1 to match the 1 to 12 month picker.
        month = c.get(Calendar.MONTH) + 1;
        day = c.get(Calendar.DAY_OF_MONTH);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_myinfo_changebirth);
        np_year = (NumberPicker) findViewById(R.id.wv_birth_year);
        np_month = (NumberPicker) findViewById(R.id.wv_birth_month);
        np_day = (NumberPicker) findViewById(R.id.wv_birth_day);
        // Year range is fixed at 1950 to 2100; the day maximum is left to updateDays.
        np_year.setMinValue(1950);
        np_year.setMaxValue(2100);
        np_month.setMinValue(1);
        np_month.setMaxValue(12);
        np_day.setMinValue(1);
        // 年或月改变时更新当月天数
        NumberPicker.OnValueChangeListener changeListener = new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                updateDays();
            }
        };
        np_year.setOnValueChangedListener(changeListener);
        np_month.setOnValueChangedListener(changeListener);
        findViewById(R.id.btn_myinfo_sure).setOnClickListener(this);
        findViewById(R.id.btn_myinfo_cancel).setOnClickListener(this);
        applyDate();
    }

    /**
     * 设置显示的日期，show()之前或之后都可调用
     */
    public void setDate(int year, int month, int day) {
        this.year = year;
        this.month = month;
        this.day = day;
        // Before onCreate the pickers are null, and onCreate applies the stored values itself.
        if (np_year != null) {
            applyDate();
        }
    }

    public void setBirthdayListener(OnBirthListener onBirthListener) {
        this.onBirthListener = onBirthListener;
    }

    /**
     * Day is set only after updateDays has fixed the day picker's maximum, because NumberPicker
     * does not keep a value outside its current range; for 2024, 2, 29 the maximum becomes 29
     * first, so 29 stays.
     */
    private void applyDate() {
        np_year.setValue(year);
        np_month.setValue(month);
        updateDays();
        np_day.setValue(day);
    }

    private void updateDays() {
        Calendar c = Calendar.getInstance();
        c.clear();
        // A cleared Calendar on day 1 of the chosen month, converted back to a 0-based month;
        // getActualMaximum then gives its length, e.g. 2023 and 2 give 28, 2024 and 2 give 29.
        c.set(np_year.getValue(), np_month.getValue() - 1, 1);
        np_day.setMaxValue(c.getActualMaximum(Calendar.DAY_OF_MONTH));
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_myinfo_sure) {
            // 不补零，如 "2026","3","7"
            if (onBirthListener != null) {
                onBirthListener.onClick(String.valueOf(np_year.getValue()),
                        String.valueOf(np_month.getValue()), String.valueOf(np_day.getValue()));
            }
            dismiss();
        } else if (v.getId() == R.id.btn_myinfo_cancel) {
            dismiss();
        }
    }
}
