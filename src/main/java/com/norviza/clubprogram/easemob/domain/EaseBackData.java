package com.norviza.clubprogram.easemob.domain;

/**
 * Red-packet accost / chat award notice carried as JSON in a message's content.
 */
public class EaseBackData {

    private String nickname;
    private String userId;

    public String getNickname() {
        return nickname;
    }

    public String getUserId() {
        return userId;
    }
}
