package com.norviza.clubprogram.entiy;

/**
 * Reply bean of ClubApi.getAvatarFrameStore / getMyAvatarFrames; no member of it is read yet.
 */
public class AvatarFrameBean {
}
