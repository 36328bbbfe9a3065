package com.hyphenate.push;

/** Stand-in for the IM SDK's push channel type (only a type in PushListener's signatures here). */
public enum EMPushType {
    NORMAL
}
