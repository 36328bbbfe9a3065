/*
 * Getters only; the snake_case field names equal the keys listed above, so a parser matching
 * fields by name needs no renaming.
 */
package com.norviza.clubprogram.entiy;

/**
 * Typed message content: {message_type, message_content, message_userinfo}.
 */
public class MessageBean {

    private String message_type;
    private String message_content;
    private String message_userinfo;

    public String getMessage_type() {
        return message_type;
    }

    public String getMessage_content() {
        return message_content;
    }

    public String getMessage_userinfo() {
        return message_userinfo;
    }
}
