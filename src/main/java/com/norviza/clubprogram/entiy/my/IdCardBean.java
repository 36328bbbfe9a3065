package com.norviza.clubprogram.entiy.my;

/**
 * Reply bean of ClubApi.submitIdCardCertification; no member of it is read yet.
 */
public class IdCardBean {
}
