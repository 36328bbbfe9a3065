/*
 * Holds the chat-screen notification bar's open flag, title and URL; nothing in the class sets
 * them, so absent values stay 0 or null.
 */
package com.norviza.clubprogram.entiy;

/**
 * System notification bar of the chat screens (JSON inside VersionData).
 */
public class SystemBarData {

    private int isPmSystemNotificationOpen;
    private String pmSystemNotificationTitle;
    private String pmSystemNotificationUrl;

    public int getIsPmSystemNotificationOpen() {
        return isPmSystemNotificationOpen;
    }

    public String getPmSystemNotificationTitle() {
        return pmSystemNotificationTitle;
    }

    public String getPmSystemNotificationUrl() {
        return pmSystemNotificationUrl;
    }
}
