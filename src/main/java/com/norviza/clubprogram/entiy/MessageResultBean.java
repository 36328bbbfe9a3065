package com.norviza.clubprogram.entiy;

/**
 * Result of relaying a chat message to the server. toString prints the fields; the sender treats a
 * reply whose text holds "error" as failed, so the error field is printed only when the server set it.
 */
public class MessageResultBean {

    private double intimacy;
    private int useAccost;
    private String error;

    public double getIntimacy() {
        return intimacy;
    }

    public int getUseAccost() {
        return useAccost;
    }

    @Override
    public String toString() {
        return "MessageResultBean{intimacy=" + intimacy + ", useAccost=" + useAccost
                + (error == null ? "" : ", error=" + error) + "}";
    }
}
