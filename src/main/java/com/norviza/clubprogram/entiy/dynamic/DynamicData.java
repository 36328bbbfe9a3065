package com.norviza.clubprogram.entiy.dynamic;

import java.io.Serializable;

/**
 * One dynamic (post): its media URL (photo) and its text.
 */
public class DynamicData implements Serializable {

    private String photo;
    private String content;

    public String getPhoto() {
        return photo;
    }

    public String getContent() {
        return content;
    }
}
