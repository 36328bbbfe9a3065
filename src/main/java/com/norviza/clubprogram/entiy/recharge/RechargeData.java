package com.norviza.clubprogram.entiy.recharge;

/**
 * Reply bean of ClubApi.createRechargeOrder; no member of it is read yet.
 */
public class RechargeData {
}
