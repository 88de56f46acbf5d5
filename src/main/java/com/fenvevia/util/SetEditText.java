/*
 * Attaches a TextWatcher that, after each edit, turns a leading dot into 0. and removes any digits
 * beyond the second one after the dot.
 */
package com.fenvevia.util;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

/**
 * 输入框最多两位小数
 */
public class SetEditText {

    public static void setEditTextTwoDecimal(EditText editText) {
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                String str = s.toString();
                // "."开头变为"0."
                if (str.startsWith(".")) {
                    s.insert(0, "0");
                    // The insert fires afterTextChanged again with the 0. form, and that pass
                    // applies the decimal limit.
                    return;
                }
                // 小数点后多于两位时删去多余部分
                int dot = str.indexOf(".");
                if (dot >= 0 && str.length() - dot - 1 > 2) {
                    // For 3.14159 the dot is at index 1 and five digits follow, so deleting from
                    // index 4 to the end leaves 3.14.
                    s.delete(dot + 3, s.length());
                }
            }
        });
    }
}
