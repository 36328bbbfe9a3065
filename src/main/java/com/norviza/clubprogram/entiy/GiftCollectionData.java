package com.norviza.clubprogram.entiy;

/**
 * Reply bean of ClubApi.getGiftCollection; no member of it is read yet.
 */
public class GiftCollectionData {
}
