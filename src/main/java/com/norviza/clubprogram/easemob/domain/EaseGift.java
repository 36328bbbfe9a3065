package com.norviza.clubprogram.easemob.domain;

/**
 * Gift carried as JSON in a gift message's content.
 */
public class EaseGift {

    private String cartoonUrl;

    public String getCartoonUrl() {
        return cartoonUrl;
    }
}
