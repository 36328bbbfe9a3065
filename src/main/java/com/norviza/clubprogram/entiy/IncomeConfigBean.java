package com.norviza.clubprogram.entiy;

/**
 * Reply bean of ClubApi.getIncomeConfigs; no member of it is read yet.
 */
public class IncomeConfigBean {
}
