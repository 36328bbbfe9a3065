package com.hyphenate.chat;

/** Stand-in for the IM SDK's message body base (see EMClient). */
public abstract class EMMessageBody {
}
