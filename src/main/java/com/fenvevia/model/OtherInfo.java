/*
 * Item with a title, an int sign and a personal-info Data, all fixed at construction; the Data
 * reference is stored as passed, so later changes to that object show through getData.
 */
package com.fenvevia.model;

import com.fenvevia.data.getPersonalInfo.Data;

/**
 * 修改资料页的一项：标题、标识(Constant.constantValue 的 Sign)、个人资料
 */
public class OtherInfo {

    private String title;
    private int sign;
    private Data data;

    public OtherInfo(String title, int sign, Data data) {
        this.title = title;
        this.sign = sign;
        this.data = data;
    }

    public String getTitle() {
        return title;
    }

    public int getSign() {
        return sign;
    }

    public Data getData() {
        return data;
    }
}
