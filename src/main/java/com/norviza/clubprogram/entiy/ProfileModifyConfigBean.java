package com.norviza.clubprogram.entiy;

/**
 * Reply bean of ClubApi.getProfileModifyConfig; no member of it is read yet.
 */
public class ProfileModifyConfigBean {
}
