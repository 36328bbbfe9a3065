package com.norviza.clubprogram.entiy;

/**
 * Reply bean of ClubApi.getSingerList; no member of it is read yet.
 */
public class SingerInfoBean {
}
