package com.norviza.clubprogram.entiy.community;

/**
 * Reply bean of ClubApi.getComments; no member of it is read yet.
 */
public class CommentData {
}
