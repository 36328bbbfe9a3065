package com.norviza.clubprogram.entiy.my;

/**
 * Reply bean of the label calls of ClubApi; no member of it is read yet.
 */
public class LabelData {
}
