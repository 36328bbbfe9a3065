package com.norviza.clubprogram.entiy;

/**
 * Reply bean of ClubApi.publishSkillTemplate; no member of it is read yet.
 */
public class PubSkillResultBean {
}
