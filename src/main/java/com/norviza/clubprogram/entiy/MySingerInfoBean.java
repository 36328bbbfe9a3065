package com.norviza.clubprogram.entiy;

/**
 * Reply bean of ClubApi.getMySingerInfo; no member of it is read yet.
 */
public class MySingerInfoBean {
}
