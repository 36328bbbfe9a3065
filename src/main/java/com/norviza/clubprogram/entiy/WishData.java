package com.norviza.clubprogram.entiy;

/**
 * Reply bean of the wish list call of ClubApi (a list item); no member of it is read yet.
 */
public class WishData {
}
