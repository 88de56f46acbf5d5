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

    @Test // ID card: length, digits, birth date, area code, check digit; valid 18- and 15-digit numbers
    public void idCard() throws Exception {
        assertEquals("身份证号码长度应该为15位或18位", Validator.isIDCard("4401061990010112"));
        assertEquals("身份证15位号码都应为数字，18位号码除最后一位外都应为数字", Validator.isIDCard("44010619900101A235"));
        assertEquals("身份证生日无效", Validator.isIDCard("440106199002301235"));
        assertEquals("身份证生日无效", IDCardVerification.IDCardValidate("440106209901011235"));
        assertEquals("身份证地区编码错误", Validator.isIDCard("990106199001011235"));
        assertEquals("身份证无效，不是合法的身份证号码", Validator.isIDCard("440106199001011234"));
        assertEquals("", Validator.isIDCard("440106199001011235"));
        assertEquals("", IDCardVerification.IDCardValidate("11010519491231002x"));
        assertEquals("", Validator.isIDCard("440106900101123"));
        assertEquals("身份证生日无效", Validator.isIDCard("440106901301123"));
    }

    @Test // mobile: 11 digits starting 1[35789], optional two-digit prefix; email: name@domain.tld
    public void mobileAndEmail() {
        assertTrue(Validator.isMobile("13812345678"));
        assertTrue(Validator.isMobile("8619912345678"));
        assertFalse(Validator.isMobile("12812345678"));
        assertFalse(Validator.isMobile("1381234567"));
        assertTrue(Validator.isEmail("li.ming+x@mail.example.cn"));
        assertFalse(Validator.isEmail("li@example"));
        assertFalse(Validator.isEmail("li@@example.com"));
    }

    @Test // two-decimal input: extra decimals are cut, a leading "." becomes "0."
    public void twoDecimalInput() {
        EditText et = new EditText(RuntimeEnvironment.getApplication());
        SetEditText.setEditTextTwoDecimal(et);
        et.setText("12.345");
        assertEquals("12.34", et.getText().toString());
        et.setText(".5");
        assertEquals("0.5", et.getText().toString());
        et.setText("3.10");
        assertEquals("3.10", et.getText().toString());
        et.getText().append("9");
        assertEquals("3.10", et.getText().toString());
    }
}
