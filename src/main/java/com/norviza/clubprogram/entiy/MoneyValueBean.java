package com.norviza.clubprogram.entiy;

/**
 * Reply bean of the song order calls of ClubApi; no member of it is read yet.
 */
public class MoneyValueBean {
}
