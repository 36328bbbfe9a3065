package com.norviza.clubprogram.entiy;

/**
 * Reply bean of ClubApi.getGiftCollectionRank / getRankByType; no member of it is read yet.
 */
public class RankResultBean {
}
