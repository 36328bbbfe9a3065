package com.norviza.clubprogram.entiy.my;

/**
 * Reply bean of ClubApi.submitWithdraw; no member of it is read yet.
 */
public class CashOutData {
}
