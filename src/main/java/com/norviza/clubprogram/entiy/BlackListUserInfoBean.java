package com.norviza.clubprogram.entiy;

/**
 * Reply bean of ClubApi.getBlacklist; no member of it is read yet.
 */
public class BlackListUserInfoBean {
}
