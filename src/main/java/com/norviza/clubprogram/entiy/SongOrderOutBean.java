package com.norviza.clubprogram.entiy;

/**
 * Reply bean of ClubApi.getPublishedSongOrders; no member of it is read yet.
 */
public class SongOrderOutBean {
}
