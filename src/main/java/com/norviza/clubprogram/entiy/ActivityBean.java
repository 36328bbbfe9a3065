package com.norviza.clubprogram.entiy;

/**
 * Reply bean of ClubApi.getActivities; no member of it is read yet.
 */
public class ActivityBean {
}
