package com.norviza.clubprogram.easemob.domain;

/**
 * Dice roll sent as JSON message content (point 1-6).
 */
public class EaseDice {

    private int point;
    private int type;

    public EaseDice(int point, int type) {
        this.point = point;
        this.type = type;
    }
}
