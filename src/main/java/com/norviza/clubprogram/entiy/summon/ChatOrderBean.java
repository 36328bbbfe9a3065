package com.norviza.clubprogram.entiy.summon;

/**
 * Reply bean of the chat order calls of ClubApi; no member of it is read yet.
 */
public class ChatOrderBean {
}
