package com.norviza.clubprogram.entiy;

/**
 * Reply bean of ClubApi.getChatHomeLayout; no member of it is read yet.
 */
public class HomeLayoutBean {
}
