package com.norviza.clubprogram.entiy.club;

/**
 * One accost template (text, image or audio).
 */
public class AccostTemplateBean {

    private int accostTemplateId;
    private String content;
    private int status;
    private transient boolean selected;

    public void setAccostTemplateId(int accostTemplateId) {
        this.accostTemplateId = accostTemplateId;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public int getStatus() {
        return status;
    }

    public String getContent() {
        return content;
    }

    public int getAccostTemplateId() {
        return accostTemplateId;
    }

    /** Whether the picture strip shows this template as the chosen one (not part of the JSON). */
    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
