package h8;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.util.TypedValue;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.core.text.HtmlCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.norviza.clubprogram.application.MyApplication;
import com.norviza.clubprogram.easemob.domain.EaseBackData;
import com.norviza.clubprogram.entiy.summon.CardBean;

import java.math.BigDecimal;
import java.util.List;

import tiantian.liao.app.R;

/**
 * Session-wide helpers of the chat and call screens: consent, free cards, intimacy and diamond
 * values, system users, level badges, permissions and screen metrics.
 */
public final class ChatSession {

    /** SpUtils key of the privacy consent; the consent dialog stores true under it. */
    public static final String KEY_PRIVACY_AGREED = "privacyAgreed";
    /** SpUtils key (after the user id) of the user's "hide my VIP level" setting. */
    public static final String KEY_HIDE_VIP_LEVEL = "_hideVipLevel";
    /** Manifest meta-data that names the install channel. */
    private static final String CHANNEL_META = "CHANNEL";

    private static final int[] VIP_ICONS = {R.mipmap.icon_vip_level_0, R.mipmap.icon_vip_level_1,
            R.mipmap.icon_vip_level_2, R.mipmap.icon_vip_level_3, R.mipmap.icon_vip_level_4, R.mipmap.icon_vip_level_5};
    private static final int[] CHARM_ICONS = {R.mipmap.icon_charm_level_0, R.mipmap.icon_charm_level_1,
            R.mipmap.icon_charm_level_2, R.mipmap.icon_charm_level_3, R.mipmap.icon_charm_level_4, R.mipmap.icon_charm_level_5};

    private static volatile String currentChatUserId;

    /** Result of {@link #requestPermission}. */
    public interface PermissionCallback {
        void onGranted();

        void onDenied();
    }

    private ChatSession() {
    }

    public static boolean isPrivacyAgreed() {
        return SpUtils.getBoolean(KEY_PRIVACY_AGREED);
    }

    /** The install channel from the manifest's CHANNEL meta-data, "official" without one. */
    public static String getChannel() {
        Context context = MyApplication.getInstance();
        try {
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            Bundle meta = info.metaData;
            if (meta != null && meta.get(CHANNEL_META) != null) {
                return String.valueOf(meta.get(CHANNEL_META));
            }
        } catch (PackageManager.NameNotFoundException ignored) {
        }
        return "official";
    }

    /** The user's first free card of a type (1 chat, 2 summon, 4 pub, 5 voice), or null. */
    public static CardBean getCard(int cardType) {
        for (CardBean card : MyApplication.getInstance().getCardList()) {
            if (card.getType() == cardType) {
                return card;
            }
        }
        return null;
    }

    /** How many free cards of a type are left. */
    public static int countCards(int cardType) {
        int count = 0;
        for (CardBean card : MyApplication.getInstance().getCardList()) {
            if (card.getType() == cardType) {
                count++;
            }
        }
        return count;
    }

    /** Removes a used card from the stored list. */
    public static void useCard(CardBean card) {
        List<CardBean> cards = MyApplication.getInstance().getCardList();
        if (cards.remove(card)) {
            MyApplication.getInstance().saveCardList(cards);
        }
    }

    /** Intimacy as shown and stored: the whole part of the server's value. */
    public static int formatIntimacy(double intimacy) {
        return (int) Math.floor(intimacy);
    }

    /** The "intimacy" message attribute as a whole number; 0 when missing or not a number. */
    public static int parse(String intimacyAttr) {
        try {
            return formatIntimacy(Double.parseDouble(intimacyAttr.trim()));
        } catch (RuntimeException e) {
            return 0;
        }
    }

    /** Styled text of a short HTML snippet (font colours), as the order dialogs show counts and prices. */
    public static CharSequence fromHtml(String html) {
        return HtmlCompat.fromHtml(html, HtmlCompat.FROM_HTML_MODE_LEGACY);
    }

    /** A diamond price without trailing zeros ("10.50" gives "10.5"); other text is kept. */
    public static String formatPrice(String price) {
        try {
            return new BigDecimal(price.trim()).stripTrailingZeros().toPlainString();
        } catch (RuntimeException e) {
            return price;
        }
    }

    /** balance - n, exact; the balance is kept when either is not a number. */
    public static String subtractDiamond(String balance, String n) {
        try {
            return new BigDecimal(balance.trim()).subtract(new BigDecimal(n.trim())).stripTrailingZeros().toPlainString();
        } catch (RuntimeException e) {
            return balance;
        }
    }

    /** balance + n as a plain number (the pub chat's reward per received message); balance if either is not a number. */
    public static String addDiamonds(String balance, String n) {
        try {
            return new BigDecimal(balance.trim()).add(new BigDecimal(n.trim())).stripTrailingZeros().toPlainString();
        } catch (RuntimeException e) {
            return balance;
        }
    }

    /** The chat partner now on screen (id without the IM prefix), or null. */
    public static void setCurrentChatUserId(String userId) {
        currentChatUserId = userId;
    }

    /** The red-packet accost that otherId sent to myId (which makes the reply free), or null. */
    public static Object findFreeChat(String myId, String otherId) {
        if (!myId.equals(MyApplication.getInstance().getUserInfo2().getUserId())) {
            return null;
        }
        for (EaseBackData accost : MyApplication.getInstance().getRedPacketAccostList()) {
            if (otherId.equals(accost.getUserId())) {
                return accost;
            }
        }
        return null;
    }

    /** System accounts (the "admin" notice senders) pay nothing and skip the chat checks. */
    public static boolean isSystemUser(String idWithoutPrefix) {
        return idWithoutPrefix != null && idWithoutPrefix.contains("admin");
    }

    /** Like isSystemUser for event ids, where a missing id counts as the system's. */
    public static boolean isSystemId(String id) {
        return id == null || isSystemUser(id.replace("co.user.", ""));
    }

    /** The URL of an uploaded file's key: FileUploader already reports the file's full URL, kept as it is. */
    public static String getFileUrl(String key) {
        return key;
    }

    public static boolean isEmptyUrl(String url) {
        return url == null || url.trim().isEmpty() || "null".equals(url.trim());
    }

    public static int getVipLevelIcon(int vip) {
        return VIP_ICONS[Math.max(0, Math.min(vip, VIP_ICONS.length - 1))];
    }

    public static int getCharmLevelIcon(int charmLevel) {
        return CHARM_ICONS[Math.max(0, Math.min(charmLevel, CHARM_ICONS.length - 1))];
    }

    /** Whether the signed-in user chose to hide their VIP level. */
    public static boolean isVipLevelHidden(Context context) {
        return SpUtils.getBoolean(MyApplication.getInstance().getUserInfo2().getUserId() + KEY_HIDE_VIP_LEVEL);
    }

    /**
     * Asks for the permissions that are not granted yet (showing the rationale as a toast) and
     * reports all granted or any refused.
     */
    public static void requestPermission(FragmentActivity activity, String rationale, String[] perms, PermissionCallback callback) {
        boolean granted = true;
        for (String perm : perms) {
            granted &= ContextCompat.checkSelfPermission(activity, perm) == android.content.pm.PackageManager.PERMISSION_GRANTED;
        }
        if (granted) {
            callback.onGranted();
            return;
        }
        Toast.makeText(activity, rationale, Toast.LENGTH_SHORT).show();
        PermissionFragment fragment = new PermissionFragment();
        fragment.perms = perms;
        fragment.callback = callback;
        activity.getSupportFragmentManager().beginTransaction().add(fragment, "permission").commitAllowingStateLoss();
    }

    /** A view-less fragment that carries one permission request and its answer. */
    public static class PermissionFragment extends Fragment {
        String[] perms;
        PermissionCallback callback;

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            if (perms == null) {
                // recreated without its request
                getParentFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
                return;
            }
            requestPermissions(perms, 1);
        }

        @Override
        public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] results) {
            boolean granted = results.length > 0;
            for (int result : results) {
                granted &= result == android.content.pm.PackageManager.PERMISSION_GRANTED;
            }
            getParentFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
            if (granted) {
                callback.onGranted();
            } else {
                callback.onDenied();
            }
        }
    }

    /** Opens this app's page in the system settings. */
    public static void openAppSettings(Context context) {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                Uri.fromParts("package", context.getPackageName(), null));
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    public static void hideKeyboard(EditText editText, Activity activity) {
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
    }

    public static int screenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int dpToPx(Context context, int dp) {
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics()));
    }

    /** Draws the screen under a transparent status bar; dark icons when darkIcons is true. */
    public static void setTransparentStatusBar(Activity activity, boolean darkIcons) {
        activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        activity.getWindow().setStatusBarColor(Color.TRANSPARENT);
        int flags = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
        if (darkIcons) {
            flags |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        }
        activity.getWindow().getDecorView().setSystemUiVisibility(flags);
    }

    /** Immersive screen under a transparent status bar; dark status-bar icons when light is true. */
    public static void setStatusBarLightMode(Activity activity, boolean light) {
        setTransparentStatusBar(activity, light);
    }

    /** Height in px of the system status bar (0 when the system does not say). */
    public static int getStatusBarHeight(Activity activity) {
        int id = activity.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? activity.getResources().getDimensionPixelSize(id) : 0;
    }
}
