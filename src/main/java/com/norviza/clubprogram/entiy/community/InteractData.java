package com.norviza.clubprogram.entiy.community;

/**
 * Reply bean of ClubApi.getDynamicInteractions; no member of it is read yet.
 */
public class InteractData {
}
