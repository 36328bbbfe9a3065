package com.norviza.clubprogram.entiy.community;

/**
 * Reply bean of ClubApi.getSongOrderComments; no member of it is read yet.
 */
public class SongOrderCommentData {
}
