package com.norviza.clubprogram.entiy.club;

/**
 * Reply bean of the RTC token calls of ClubApi; no member of it is read yet.
 */
public class AgoraData {
}
