package com.norviza.clubprogram.entiy;

/**
 * Reply bean of ClubApi.getCollectionRewards (a list item); no member of it is read yet.
 */
public class CollectionRewardsData {
}
