package com.norviza.clubprogram.entiy;

/**
 * Reply bean of ClubApi.getGuardInfo and the guard lists; no member of it is read yet.
 */
public class GuardInfoData {
}
