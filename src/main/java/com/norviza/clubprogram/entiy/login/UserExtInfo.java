package com.norviza.clubprogram.entiy.login;

/**
 * Reply bean of ClubApi.getUserExtInfo; no member of it is read yet.
 */
public class UserExtInfo {
}
