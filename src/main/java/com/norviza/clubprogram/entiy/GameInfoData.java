package com.norviza.clubprogram.entiy;

/**
 * One entry of the game list.
 */
public class GameInfoData {

    private long gameId;
    private String name;

    public long getGameId() {
        return gameId;
    }

    public String getName() {
        return name;
    }
}
