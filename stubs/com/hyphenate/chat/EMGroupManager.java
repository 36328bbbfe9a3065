package com.hyphenate.chat;

/** Stand-in for the IM SDK's group manager (see EMClient). */
public class EMGroupManager {
    /** The in-memory IM keeps no groups, so there is nothing to load. */
    public void loadAllGroups() {
    }
}
