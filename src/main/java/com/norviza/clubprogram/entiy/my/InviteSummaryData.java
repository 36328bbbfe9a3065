package com.norviza.clubprogram.entiy.my;

/**
 * Reply bean of ClubApi.getInviteSummary; no member of it is read yet.
 */
public class InviteSummaryData {
}
