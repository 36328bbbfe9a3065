package com.norviza.clubprogram.entiy.my;

/**
 * Identity certification of the user.
 */
public class CertificationData {

    private String cardNo;

    public String getCardNo() {
        return cardNo;
    }
}
