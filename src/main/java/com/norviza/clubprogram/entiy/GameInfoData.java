package com.norviza.clubprogram.entiy;

/**
 * One entry of the game list.
 */
public class GameInfoData {

    private long gameId;

    public long getGameId() {
        return gameId;
    }
}
