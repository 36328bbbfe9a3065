package com.norviza.clubprogram.entiy;

import com.norviza.clubprogram.entiy.summon.ChatTopicListBean;
import java.io.Serializable;
import java.util.List;

/**
 * One chat type of the home layout with its topics.
 */
public class HomeLayoutSubBean implements Serializable {

    private int chatTypeId;
    private List<ChatTopicListBean> chatTopicList;

    public int getChatTypeId() {
        return chatTypeId;
    }

    public List<ChatTopicListBean> getChatTopicList() {
        return chatTopicList;
    }
}
