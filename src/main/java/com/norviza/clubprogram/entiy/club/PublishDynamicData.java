package com.norviza.clubprogram.entiy.club;

/**
 * Reply bean of ClubApi.publishDynamic; no member of it is read yet.
 */
public class PublishDynamicData {
}
