package com.norviza.clubprogram.entiy;

/**
 * Reply bean of ClubApi.getSongOrderPlaza; no member of it is read yet.
 */
public class SongDynamicBean {
}
