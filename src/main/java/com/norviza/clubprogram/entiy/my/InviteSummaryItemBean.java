package com.norviza.clubprogram.entiy.my;

/**
 * Reply bean of ClubApi.searchInvites; no member of it is read yet.
 */
public class InviteSummaryItemBean {
}
