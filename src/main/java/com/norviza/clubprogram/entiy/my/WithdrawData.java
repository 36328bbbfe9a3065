package com.norviza.clubprogram.entiy.my;

/**
 * Reply bean of ClubApi.getWithdrawList; no member of it is read yet.
 */
public class WithdrawData {
}
