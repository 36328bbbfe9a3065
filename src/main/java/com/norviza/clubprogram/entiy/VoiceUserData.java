package com.norviza.clubprogram.entiy;

/**
 * Reply bean of ClubApi.getVoiceChampions / getVoiceGirls; no member of it is read yet.
 */
public class VoiceUserData {
}
