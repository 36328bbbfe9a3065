package com.norviza.clubprogram.entiy;

/**
 * Reply bean of ClubApi.publishGiftTemplate; no member of it is read yet.
 */
public class PubGiftResultBean {
}
