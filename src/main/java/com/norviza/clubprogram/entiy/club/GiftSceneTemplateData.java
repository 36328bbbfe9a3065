package com.norviza.clubprogram.entiy.club;

/**
 * Reply bean of ClubApi.getGiftTemplatesByScene; no member of it is read yet.
 */
public class GiftSceneTemplateData {
}
