package com.norviza.clubprogram.entiy.club;

/**
 * Result of sending a gift.
 */
public class GiftSendData {

    private double intimacy;

    public double getIntimacy() {
        return intimacy;
    }
}
