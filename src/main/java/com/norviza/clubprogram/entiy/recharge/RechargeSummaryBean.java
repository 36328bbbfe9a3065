package com.norviza.clubprogram.entiy.recharge;

/**
 * Reply bean of ClubApi.getRechargeSummary; no member of it is read yet.
 */
public class RechargeSummaryBean {
}
