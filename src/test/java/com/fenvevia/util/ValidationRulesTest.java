/*
 * Checks the input helpers under Robolectric. The ID-card check returns an error message, or an
 * empty string when the number is valid. The mobile and email checks return booleans, and the
 * two-decimal filter rewrites an EditText's text as it is set. Each test calls the static helpers
 * directly with fixed inputs, so the tests share no state.
 */
package com.fenvevia.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ValidationRulesTest {

    @Test // ID card: length, digits, birth date, area code; valid 18- and 15-digit numbers (check digit: AccountJobsTest)
    public void idCard() throws Exception {
        // Sixteen characters, neither 15 nor 18, so the length message is returned before any
        // other check.
        assertEquals("身份证号码长度应该为15位或18位", Validator.isIDCard("4401061990010112"));
        assertEquals("身份证15位号码都应为数字，18位号码除最后一位外都应为数字", Validator.isIDCard("44010619900101A235"));
        // Length and digits pass, but the 30th of February does not exist.
        assertEquals("身份证生日无效", Validator.isIDCard("440106199002301235"));
        // This differs from the valid number below only in its first two digits, so only the area
        // check rejects it.
        assertEquals("身份证地区编码错误", Validator.isIDCard("990106199001011235"));
        assertEquals("", Validator.isIDCard("440106199001011235"));
        // The same person's number in the 15-digit form, with a two-digit year.
        assertEquals("", Validator.isIDCard("440106900101123"));
    }

    @Test // mobile: 11 digits starting 1[35789]; email: name@domain.tld
    public void mobileAndEmail() {
        assertTrue(Validator.isMobile("13812345678"));
        assertFalse(Validator.isMobile("12812345678"));
        assertTrue(Validator.isEmail("li.ming+x@mail.example.cn"));
        assertFalse(Validator.isEmail("li@example"));
    }

    @Test // two-decimal input: extra decimals are cut, two stay, a leading "." becomes "0."
    public void twoDecimalInput() {
        EditText et = new EditText(RuntimeEnvironment.getApplication());
        SetEditText.setEditTextTwoDecimal(et);
        et.setText("12.345");
        // The third decimal is dropped, not rounded.
        assertEquals("12.34", et.getText().toString());
        et.setText(".5");
        assertEquals("0.5", et.getText().toString());
        et.setText("3.10");
        assertEquals("3.10", et.getText().toString());
    }
}
