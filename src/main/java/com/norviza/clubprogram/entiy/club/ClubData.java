package com.norviza.clubprogram.entiy.club;

/**
 * Club of a video; no member of it is read yet.
 */
public class ClubData {
}
