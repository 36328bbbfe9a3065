package com.norviza.clubprogram.entiy;

import java.util.List;

/**
 * Whether one-click accost can be used now, and the avatars it would reach.
 */
public class QuickAccostInfoBean {

    private String cannotUseMessage;
    private List<String> userAvatars;

    public String getCannotUseMessage() {
        return cannotUseMessage;
    }

    public List<String> getUserAvatars() {
        return userAvatars;
    }
}
