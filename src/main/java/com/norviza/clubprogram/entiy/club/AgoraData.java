package com.norviza.clubprogram.entiy.club;

/**
 * Reply bean of the RTC token calls of ClubApi: the token to join channelName as uid.
 */
public class AgoraData {
    private String token;
    private int uid;
    private String channelName;

    public String getToken() {
        return token;
    }

    public int getUid() {
        return uid;
    }

    public String getChannelName() {
        return channelName;
    }
}
