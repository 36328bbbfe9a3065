package com.norviza.clubprogram.entiy;

/**
 * Reply bean of ClubApi.getSongOrderDetail; no member of it is read yet.
 */
public class SongOrderDynamicData {
}
