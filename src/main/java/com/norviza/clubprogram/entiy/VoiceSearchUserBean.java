package com.norviza.clubprogram.entiy;

/**
 * Reply bean of ClubApi.searchHeartVoiceUsers; no member of it is read yet.
 */
public class VoiceSearchUserBean {
}
