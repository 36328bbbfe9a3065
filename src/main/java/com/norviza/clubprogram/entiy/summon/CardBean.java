package com.norviza.clubprogram.entiy.summon;

/**
 * A free chat card of the user.
 */
public class CardBean {

    private String cardId;
    /** 1 chat, 2 summon, 4 pub, 5 voice. */
    private int type;

    public String getCardId() {
        return cardId;
    }

    public int getType() {
        return type;
    }
}
