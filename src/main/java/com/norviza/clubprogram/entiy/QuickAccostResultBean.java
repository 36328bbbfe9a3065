package com.norviza.clubprogram.entiy;

/**
 * One user reached by a quick accost.
 */
public class QuickAccostResultBean {

    private String userId;

    public String getUserId() {
        return userId;
    }
}
