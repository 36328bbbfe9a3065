package com.norviza.clubprogram.entiy;

/**
 * Reply bean of the wish list call of ClubApi (a list item): the wished gift's name and how many.
 */
public class WishData {
    private String giftName;
    private int giftCount;

    public String getGiftName() {
        return giftName;
    }

    public int getGiftCount() {
        return giftCount;
    }
}
