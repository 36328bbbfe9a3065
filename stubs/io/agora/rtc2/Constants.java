// Stand-in for the Agora RTC SDK's constants (the served SDK is native code); only the values the call
// screens pass.
package io.agora.rtc2;

public class Constants {
    public static final int CHANNEL_PROFILE_LIVE_BROADCASTING = 1;
    public static final int CLIENT_ROLE_BROADCASTER = 1;
}
