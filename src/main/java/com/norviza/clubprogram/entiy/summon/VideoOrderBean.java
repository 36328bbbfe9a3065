package com.norviza.clubprogram.entiy.summon;

/**
 * Reply bean of ClubApi.updateVideoOrder; no member of it is read yet.
 */
public class VideoOrderBean {
}
