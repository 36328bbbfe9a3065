package com.norviza.clubprogram.entiy;

/**
 * Reply bean of ClubApi.getFriendList; no member of it is read yet.
 */
public class FriendListData {
}
