/*
 * Getters only, with no setters or constructor, so each field keeps its default of 0, 0.0 or null
 * until reflection, such as a JSON parser, fills it.
 */
package com.norviza.clubprogram.entiy;

/**
 * One game of a game call.
 */
public class GameDetailData {

    private long gameId;
    private String icon;
    private String name;
    private int versionCode;
    private double voicePrice;

    public long getGameId() {
        return gameId;
    }

    public String getIcon() {
        return icon;
    }

    public String getName() {
        return name;
    }

    public int getVersionCode() {
        return versionCode;
    }

    public double getVoicePrice() {
        return voicePrice;
    }
}
