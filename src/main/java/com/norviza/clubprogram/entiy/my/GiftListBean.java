package com.norviza.clubprogram.entiy.my;

/**
 * Reply bean of ClubApi.getGiftMap; no member of it is read yet.
 */
public class GiftListBean {
}
