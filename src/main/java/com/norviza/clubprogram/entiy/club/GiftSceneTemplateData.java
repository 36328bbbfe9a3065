package com.norviza.clubprogram.entiy.club;

import java.util.List;

/**
 * Reply bean of ClubApi.getGiftTemplatesByScene: one scene (tab) of the gift dialog and its gifts.
 */
public class GiftSceneTemplateData {

    private List<GiftTemplateData> giftTemplates;

    public List<GiftTemplateData> getGiftTemplates() {
        return giftTemplates;
    }
}
