package com.norviza.clubprogram.entiy;

/**
 * Reply bean of the red point calls of ClubApi; no member of it is read yet.
 */
public class RedPointBean {
}
