package com.norviza.clubprogram.entiy.my;

/**
 * Reply bean of the diamond detail call of ClubApi (a list item); no member of it is read yet.
 */
public class DiamondDetailListData {
}
