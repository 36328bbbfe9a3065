package com.norviza.clubprogram.entiy.club;

/**
 * Reply bean of ClubApi.publishComment; no member of it is read yet.
 */
public class GrabData {
}
