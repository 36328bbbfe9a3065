package com.norviza.clubprogram.entiy.my;

/**
 * One record of the account's diamond detail list (GET diamondDetails): what it was for, the
 * signed change of diamonds and when.
 */
public class DiamondDetailListData {
    private String title;
    private int diamond;
    private String createTime;

    public String getTitle() {
        return title;
    }

    public int getDiamond() {
        return diamond;
    }

    public String getCreateTime() {
        return createTime;
    }
}
