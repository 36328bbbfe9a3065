package com.norviza.clubprogram.entiy.dynamic;

/**
 * One dynamic (post).
 */
public class DynamicData {

    private String photo;

    public String getPhoto() {
        return photo;
    }
}
