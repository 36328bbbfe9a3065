package com.norviza.clubprogram.entiy;

/**
 * Reply bean of ClubApi.getReceivedSongOrders; no member of it is read yet.
 */
public class SongOrderInBean {
}
