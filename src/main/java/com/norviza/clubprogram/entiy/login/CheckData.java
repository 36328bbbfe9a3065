package com.norviza.clubprogram.entiy.login;

/**
 * Reply bean of ClubApi.verifyInviteCode; no member of it is read yet.
 */
public class CheckData {
}
