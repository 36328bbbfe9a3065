package com.norviza.clubprogram.entiy.club;

/**
 * One accost template (text, image or audio).
 */
public class AccostTemplateBean {

    private int accostTemplateId;
    private String content;
    private int status;

    public void setAccostTemplateId(int accostTemplateId) {
        this.accostTemplateId = accostTemplateId;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public int getStatus() {
        return status;
    }
}
