/*
 * Groups templates into three lists by kind. Each getter returns the held list itself, or null
 * when that kind was absent, so item changes such as setSelected show here too.
 */
package com.norviza.clubprogram.entiy.club;

import java.util.List;

/**
 * The user's accost templates by kind.
 */
public class AccostTemplateResultBean {

    private List<AccostTemplateBean> text;
    private List<AccostTemplateBean> image;
    private List<AccostTemplateBean> audio;

    public List<AccostTemplateBean> getText() {
        return text;
    }

    public List<AccostTemplateBean> getImage() {
        return image;
    }

    public List<AccostTemplateBean> getAudio() {
        return audio;
    }
}
