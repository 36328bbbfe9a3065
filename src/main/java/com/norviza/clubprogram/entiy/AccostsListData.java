package com.norviza.clubprogram.entiy;

/**
 * Reply bean of ClubApi.getAccostsByType; no member of it is read yet.
 */
public class AccostsListData {
}
