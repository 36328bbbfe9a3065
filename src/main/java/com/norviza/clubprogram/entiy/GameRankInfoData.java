package com.norviza.clubprogram.entiy;

/**
 * Reply bean of ClubApi.getGameRankList; no member of it is read yet.
 */
public class GameRankInfoData {
}
