package com.hyphenate.push;

/** Stand-in for the IM SDK's push-binding listener (see EMPushHelper). */
public abstract class PushListener {
    public abstract void onError(EMPushType pushType, long errorCode);

    public abstract void onBindTokenSuccess(EMPushType pushType, String token);
}
