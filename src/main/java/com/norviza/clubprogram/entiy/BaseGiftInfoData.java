package com.norviza.clubprogram.entiy;

/**
 * Reply bean of ClubApi.getGiftBoard; no member of it is read yet.
 */
public class BaseGiftInfoData {
}
