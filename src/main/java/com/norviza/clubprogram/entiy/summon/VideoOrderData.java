package com.norviza.clubprogram.entiy.summon;

/**
 * Reply bean of ClubApi.getVideoOrderInProcess; no member of it is read yet.
 */
public class VideoOrderData {
}
