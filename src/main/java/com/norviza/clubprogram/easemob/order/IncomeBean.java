package com.norviza.clubprogram.easemob.order;

/**
 * Reply bean of ClubApi.getTodayIncome; no member of it is read yet.
 */
public class IncomeBean {
}
