package com.norviza.clubprogram.entiy;

/**
 * Reply bean of ClubApi.getWeeklyRankByType; no member of it is read yet.
 */
public class WeeklyRankResultBean {
}
