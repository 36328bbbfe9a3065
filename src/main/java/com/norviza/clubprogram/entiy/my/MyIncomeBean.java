package com.norviza.clubprogram.entiy.my;

/**
 * Reply bean of ClubApi.getIncomeSummary; no member of it is read yet.
 */
public class MyIncomeBean {
}
