package com.norviza.clubprogram.entiy.club;

/**
 * Reply bean of ClubApi.publishSongOrderComment; no member of it is read yet.
 */
public class SongOrderGrabData {
}
