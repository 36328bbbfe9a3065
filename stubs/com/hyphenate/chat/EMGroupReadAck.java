package com.hyphenate.chat;

/** Stand-in for the IM SDK's group read ack: a type in listener signatures; the in-memory IM has no groups. */
public class EMGroupReadAck {
}
