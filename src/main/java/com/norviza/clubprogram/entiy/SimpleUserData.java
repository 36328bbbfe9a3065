package com.norviza.clubprogram.entiy;

/**
 * Reply bean of ClubApi.getUserByInviteCode; no member of it is read yet.
 */
public class SimpleUserData {
}
