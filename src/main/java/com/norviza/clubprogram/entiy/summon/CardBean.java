package com.norviza.clubprogram.entiy.summon;

/**
 * A free chat card of the user.
 */
public class CardBean {

    private String cardId;

    public String getCardId() {
        return cardId;
    }
}
