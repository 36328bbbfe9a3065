package session;

import com.norviza.clubprogram.application.MyApplication;

/** The signed-in user as the app's session store (MyApplication) holds it. */
public final class UserSession {
    private UserSession() {
    }

    /** The signed-in user's id; "" when nobody is signed in. */
    public static String getUserId() {
        return MyApplication.getInstance().getUserInfo2().getUserId();
    }
}
