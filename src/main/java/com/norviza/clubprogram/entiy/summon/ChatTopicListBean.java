/*
 * Serializable so a topic can travel in an Intent or Bundle as a Serializable extra; both fields
 * are read-only.
 */
package com.norviza.clubprogram.entiy.summon;

import java.io.Serializable;

/**
 * One topic of a chat type.
 */
public class ChatTopicListBean implements Serializable {

    private String chatTopicId;
    private String name;

    public String getChatTopicId() {
        return chatTopicId;
    }

    public String getName() {
        return name;
    }
}
