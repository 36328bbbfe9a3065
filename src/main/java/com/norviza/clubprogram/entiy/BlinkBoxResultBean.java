package com.norviza.clubprogram.entiy;

/**
 * Reply bean of ClubApi.openHeartBlinkBox; no member of it is read yet.
 */
public class BlinkBoxResultBean {
}
