package com.norviza.clubprogram.entiy;

/**
 * Reply bean of ClubApi.getVideoGirls; no member of it is read yet.
 */
public class VideoUserData {
}
