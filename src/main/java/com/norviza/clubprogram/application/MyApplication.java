/*
 * Holds the process-wide application object. It caches the signed-in user's data in memory and
 * mirrors most of it into key-value preferences through SpUtils, and when a field is still null a
 * getter reloads it lazily with Gson. onCreate publishes the static instance and contexts,
 * configures the HTTP client and the auto-update library, and installs an HTTP response cache.
 * Only when ChatSession reports privacy agreement does it also run the chat/push setup,
 * CacheHelper and the background library initialisation. Other code reads and writes session state
 * through getInstance(). logout clears both the stored keys and the in-memory fields, so later
 * getters reload from preferences or fall back to empty defaults.
 */
package com.norviza.clubprogram.application;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.http.HttpResponseCache;

import androidx.multidex.MultiDex;

import com.cretin.www.cretinautoupdatelibrary.utils.SSLUtils;
import com.google.gson.Gson;
import com.hyphenate.push.EMPushHelper;
import com.hyphenate.push.EMPushType;
import com.hyphenate.push.PushListener;
import com.hyphenate.util.EMLog;
import com.norviza.clubprogram.easemob.domain.EaseBackData;
import com.norviza.clubprogram.entiy.RedPointBean;
import com.norviza.clubprogram.entiy.VersionData;
import com.norviza.clubprogram.entiy.login.UserData;
import com.norviza.clubprogram.entiy.login.UserExtInfo;
import com.norviza.clubprogram.entiy.login.UserInfo;
import com.norviza.clubprogram.entiy.my.CertificationData;
import com.norviza.clubprogram.entiy.my.LabelData;
import com.norviza.clubprogram.entiy.summon.CardBean;
import com.norviza.clubprogram.view.CustomActivity;
import com.norviza.clubprogram.view.login.activity.LoadingActivity;

import utils.UpdateHttp;
import h8.SpUtils;
import h8.ChatSession;
import h8.GameCacheDir;

import cache.CacheHelper;

import app.chat.ChatManager;
import app.chat.ImManager;

import constant.AppConstants;

import java.io.File;
import java.io.IOException;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

import okhttp3.OkHttpClient;

import tiantian.liao.app.R;

import com.bumptech.glide.request.target.ViewTarget;

import startup.AppInitializer;

import event.UserExtInfoEvent;

import state.StartupState;

import org.greenrobot.eventbus.EventBus;

import chat.presenter.MessageSender;

public class MyApplication extends Application {
    /**
     * Starts at zero, and nothing in this class changes it.
     */
    public static int sessionCount = 0;

    /**
     * Assigned in onCreate, so getInstance() returns null before the application has been created.
     */
    private static MyApplication instance;
    public static Context appContext;

    /**
     * Set in onCreate and used only by restartToLoading, which therefore must not run before
     * onCreate.
     */
    private static Context baseContext;

    /**
     * This is an in-memory copy only; isLoggedIn overwrites it from the "isLogin" preference on
     * every call.
     */
    private boolean loggedIn;
    public  boolean flag=false;
    public boolean dataReady = false;
    private UserData userData;
    private UserInfo userInfo;
    private VersionData versionData;
    private UserExtInfo userExtInfo;
    private MessageSender helper;
    private List<EaseBackData> redPacketAccostList;
    public synchronized static MyApplication getInstance() {
        return instance;
    }
    private List<LabelData> labelList;

    private List<LabelData> selectedLabels;

    private List<CardBean> cardList;

    /**
     * The value is stored before UserExtInfoEvent is posted on the default EventBus, so
     * subscribers that call getUserExtInfo() already see the new object.
     */
    public void setUserExtInfo(UserExtInfo userExtInfo) {
        this.userExtInfo = userExtInfo;
        EventBus.getDefault().post(new UserExtInfoEvent());
    }
    /**
     * The list is written as JSON under "cardList" before it is cached, because getCardList only
     * reads preferences while the field is null.
     */
    public void saveCardList(List<CardBean> cardList) {
        Gson gson = new Gson();
        SpUtils.putString("cardList", gson.toJson(cardList));
        this.cardList = cardList;
    }



    public void setDataReady(boolean dataReady) {

        this.dataReady = dataReady;
    }


    public void setSelectedLabels(List<LabelData> selectedLabels) {
        this.selectedLabels = selectedLabels;
    }

    /**
     * Persists the flag under "isLogin", which is the value isLoggedIn actually reports.
     */
    public void setLoggedIn(boolean loggedIn) {
        SpUtils.putBoolean("isLogin", loggedIn);
        this.loggedIn = loggedIn;
    }

    public void setLabelList(List<LabelData> labelList) {
        this.labelList = labelList;
    }

    /**
     * A null argument is ignored and the previous user stays cached. Otherwise the JSON goes under
     * "userData" and userInfo is taken from the new object, so getUserInfo2 returns it without
     * re-parsing.
     */
    public void setUserData(UserData userData) {
        if (userData == null) {
            return;
        }
        SpUtils.putString("userData", gson.toJson(userData));
        this.userData = userData;
        userInfo = userData.getUserInfo();
    }

    /**
     * Null is ignored as well; otherwise the JSON is stored under "versionData" for getVersionData
     * to reload later.
     */
    public void setVersionData(VersionData versionData) {
        if (versionData == null) {
            return;
        }
        SpUtils.putString("versionData", gson.toJson(versionData));
        this.versionData = versionData;
    }

    /**
     * Instance field initialisers run before any method is called, so this Gson is ready for the
     * setters declared above it.
     */
    private Gson gson = new Gson();

    public void initPush() {
        setupPushListener();
    }


    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Installing MultiDex in attachBaseContext loads the secondary dex files before onCreate
        // touches any class they contain.
        MultiDex.install(this);
    }

    /**
     * Entries are keyed by user id, so without userInfo the entry is dropped. Otherwise it is
     * appended to the lazily loaded list, with no duplicate check, and the whole list is rewritten
     * as JSON; for user id "42" the key is "42_RedPacketAccostList".
     */
    public void addRedPacketAccost(EaseBackData easeBackData) {
        if (userInfo == null) {
            return;
        }
        List<EaseBackData> redPacketAccostList = getRedPacketAccostList();
        redPacketAccostList.add(easeBackData);
        this.redPacketAccostList = redPacketAccostList;
        SpUtils.putString(userInfo.getUserId() + "_RedPacketAccostList", gson.toJson(this.redPacketAccostList));
    }

    /**
     * Kept in memory only and not cleared by logout.
     */
    private List<RedPointBean> redPoints = new ArrayList<>();

    /**
     * getUserInfo2 is read before "userData" is removed, so the sex value stored for the departing
     * user picks which counters are reset. A value of 1 clears the summon/pub counts, card list
     * and voiceOrderNum; any other value clears OrderUnreadCount. Nulling the fields afterwards
     * makes later getters reload from the now-cleared preferences.
     */
    public void logout() {
        setLoggedIn(false);
        SpUtils.putLong("pushNoticeHideTime", 0L);
        if (getUserInfo2().getSex() == 1) {
            SpUtils.putInt("summonGirlCount", 0);
            SpUtils.putInt("pubGirlCount", 0);
            SpUtils.putString("cardList", gson.toJson(new ArrayList<>()));
            SpUtils.putString("voiceOrderNum", null);
        } else {
            SpUtils.putInt("OrderUnreadCount", 0);
        }
        SpUtils.putLong("manCardVipTime", 0L);
        SpUtils.putInt("InteractUnreadCount", 0);
        SpUtils.putBoolean("isPraiseNoticeShow", false);
        SpUtils.putBoolean("registerCheckAvatar", false);
        SpUtils.remove("userData");
        userData = null;
        userInfo = null;
        cardList = null;
        redPacketAccostList = null;
        userExtInfo = null;
    }

    /**
     * Returns the cached value, or parses the stored "userData" JSON on first use; when nothing is
     * stored the result is null.
     */
    public UserData getUserData() {
        try {
            if (userData == null) {
                userData = gson.fromJson(SpUtils.getString("userData"), UserData.class);
            }
        } catch (Exception e) {
            userInfo = new UserInfo();
            userInfo.setUserId("");
            userInfo.setToken("");
        }

        return userData;
    }

    /**
     * Never returns null: missing or empty stored JSON yields an empty list. The returned list is
     * the cached instance, so edits to it are not persisted until saveCardList.
     */
    public List<CardBean> getCardList() {
        if (cardList == null) {
            cardList = gson.fromJson(SpUtils.getString("cardList"), new com.google.gson.reflect.TypeToken<List<CardBean>>() {
            }.getType());
        }

        if (cardList == null) {
            cardList = new ArrayList<>();
        }
        return cardList;
    }

    public MessageSender getPushHelper() {
        return helper;
    }

    public List<LabelData> getSelectedLabels() {
        return selectedLabels;
    }

    /**
     * Without a user, a fresh empty list is returned and nothing is cached. Otherwise the per-user
     * key is read once and an empty list replaces a missing value.
     */
    public List<EaseBackData> getRedPacketAccostList() {
        if (userInfo == null) {
            return new ArrayList<>();
        }
        if (redPacketAccostList == null) {
            redPacketAccostList = gson.fromJson(SpUtils.getString(userInfo.getUserId() + "_RedPacketAccostList"), new com.google.gson.reflect.TypeToken<List<EaseBackData>>() {
            }.getType());
        }
        if (redPacketAccostList == null) {
            redPacketAccostList = new ArrayList<>();
        }
        return redPacketAccostList;
    }

    public List<RedPointBean> getRedPoints() {
        return redPoints;
    }
    public void setRedPoints(List<RedPointBean> redPoints) {
        this.redPoints = redPoints;
    }

    public List<LabelData> getLabelList() {
        return labelList;
    }

    /**
     * Parses the whole stored UserData and keeps only its user info. When nothing is stored or
     * parsing fails, the exception is printed and a blank UserInfo with empty id and token is
     * cached and returned.
     */
    public UserInfo getUserInfo2() {
        try {
            if (userInfo == null) {
                userInfo = gson.fromJson(SpUtils.getString("userData"), UserData.class).getUserInfo();
            }
        } catch (Exception e) {
            e.printStackTrace();
            userInfo = new UserInfo();
            userInfo.setUserId("");
            userInfo.setToken("");
        }
        return userInfo;
    }

    /**
     * When nothing has been set, a new empty object is returned each time and is not cached.
     */
    public UserExtInfo getUserExtInfo() {
        return userExtInfo == null ? new UserExtInfo() : userExtInfo;
    }

    /**
     * Loaded lazily from "versionData"; stays null if nothing was ever stored.
     */
    public VersionData getVersionData() {
        if (versionData == null) {
            versionData = gson.fromJson(SpUtils.getString("versionData"), VersionData.class);
        }
        return versionData;
    }

    private String cityCodes = "110000,310000,440000,440100,440300,330000,330100,330200,330281,330282," +
            "330300,330382,330600,330681,330400,330483,330481,330421,330700,330782,331000,331082," +
            "330500,330800,331100,330900,320000,320100,320500,510000,510100,460000,460200,120000," +
            "130000,140000,150000,210000,220000,230000,340000,350000,360000,370000,410000,420000," +
            "430000,450000,500000,520000,530000,540000,610000,620000,630000,640000,650000,810000," +
            "820000,710000";


    private String pendingData = "";


    private void initHelper() {
        helper = new MessageSender();
    }

    /**
     * ImManager is initialised in every process, but the push listener is registered only in the
     * main process. The listener only logs errors and successful token binding.
     */
    public void setupPushListener() {

        ImManager.getInstance().init(appContext);

        if (!ChatManager.getInstance().isMainProcess(appContext)){
            return;
        }

        //注册EMPushSDK的监听
        EMPushHelper.getInstance().setPushListener(new PushListener() {
            @Override
            public void onError(EMPushType pushType, long errorCode) {
                EMLog.e("PushClient", "Push client occur a error: " + pushType + " - " + errorCode);
            }

            @Override
            public void onBindTokenSuccess(EMPushType pushType, String token) {
                EMLog.e("PushClient", "onBindTokenSuccess: " + pushType);
            }
        });
    }



    @Override
    public void onCreate() {
        super.onCreate();

        // Glide keeps its request on the view under this tag id, which leaves the view's default
        // tag free for app code.
        ViewTarget.setTagId(R.id.glide_tag);

        // The static fields are set before anything else so that later steps can pass instance,
        // for example the cache install below.
        baseContext = getBaseContext();
        appContext = this;
        instance = this;
        initHttpClient();
        // 第二个参数是最大容量
        try {
            // The cap is 1024 * 1024 * 128 = 134,217,728 bytes (128 MiB) in an "svga" folder under
            // the cache directory. If installation throws IOException, it is only logged and the
            // app runs without a response cache.
            HttpResponseCache.install(new File(GameCacheDir.getPath(instance, AppConstants.CACHE_DIR), "svga"), 1024 * 1024 * 128);
        } catch (IOException e) {
            e.printStackTrace();
        }
        // Push, CacheHelper and the background initialisation all wait until ChatSession reports
        // that privacy has been agreed.
        if (ChatSession.isPrivacyAgreed()) {
            //初始化聊天 模块
            initPush();

            CacheHelper.init(this);

            initInBackground();
        }

        // Runs regardless of privacy agreement, so getPushHelper() is non-null once onCreate has
        // finished.
        initHelper();

        StartupState.set(0);
    }


    /**
     * Each timeout is 30 * 1000 ms = 30 s. Every certificate check goes to the platform trust
     * manager, which is looked up again on each call.
     */
    public void initHttpClient() {

        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        builder.connectTimeout(30 * 1000, TimeUnit.MILLISECONDS)
                .readTimeout(30 * 1000, TimeUnit.MILLISECONDS)
                .writeTimeout(30 * 1000, TimeUnit.MILLISECONDS)
                .sslSocketFactory(SSLUtils.createSSLSocketFactory(), new X509TrustManager() {
                    @Override
                    public void checkClientTrusted(X509Certificate[] chain, String authType) throws CertificateException {
                        systemTrustManager().checkClientTrusted(chain, authType);
                    }

                    @Override
                    public void checkServerTrusted(X509Certificate[] chain, String authType) throws CertificateException {
                        systemTrustManager().checkServerTrusted(chain, authType);
                    }

                    @Override
                    public X509Certificate[] getAcceptedIssuers() {
                        return new X509Certificate[0];
                    }
                }).retryOnConnectionFailure(true);

        // The unbuilt builder is handed to UpdateHttp.Manager, so update downloads use these
        // timeouts and this TLS setup.
        com.cretin.www.cretinautoupdatelibrary.utils.AppUpdateUtils.init(this, new com.cretin.www.cretinautoupdatelibrary.model.UpdateConfig()
                .setDebug(true)
                .setDataSourceType(12)
                .setShowNotification(true)
                .setNotificationIconRes(R.mipmap.icon_launcher)//应用logo
                .setUiThemeType(399)
                .setAutoDownloadBackground(false)
                .setCustomActivityClass(CustomActivity.class)
                .setNeedFileMD5Check(false)
                .setCustomDownloadConnectionCreator(new UpdateHttp.Manager(builder))
                .setModelClass(new VersionData()));

    }

    // Certificate checks are delegated to the platform's default trust store.
    private static X509TrustManager systemTrustManager() throws CertificateException {
        // A null KeyStore makes the factory use the platform's default CA store, and the first
        // X509TrustManager it offers is returned. Security exceptions are wrapped in
        // CertificateException so they fit the trust-check method signatures.
        try {
            TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            factory.init((KeyStore) null);
            for (TrustManager manager : factory.getTrustManagers()) {
                if (manager instanceof X509TrustManager) {
                    return (X509TrustManager) manager;
                }
            }
        } catch (GeneralSecurityException e) {
            throw new CertificateException(e);
        }
        throw new CertificateException("No default X509TrustManager");
    }

    /**
     * NEW_TASK is needed to start an activity from a non-activity context. CLEAR_TASK finishes the
     * existing activities, leaving LoadingActivity alone in the task.
     */
    public static void restartToLoading() {
        Intent intent = new Intent(baseContext, LoadingActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        baseContext.startActivity(intent);
    }

    /**
     * Starts a new plain thread on every call, so each call runs AppInitializer's init again.
     */
    public void initInBackground() {
        new Thread(this::initAppLibrary).start();
    }

    private void initAppLibrary() {
        AppInitializer.getInstance().init(getApplicationContext());
    }

    /**
     * Reads the userData field directly, so the result is false until user data has been set or
     * loaded. Otherwise it is true only for sex value 2 when the certification status is not 1 or
     * there is no card number; for example, status 1 with an empty card number gives true.
     */
    public boolean needsCommunityCertification() {//判断是否通过小区认证
        if (userData == null) {
            return false;
        }
        return (getInstance().getUserInfo2().getSex() == 2)
                && (getInstance().getUserInfo2().getIsCommunityCertification() != 1 || !instance.hasIdCard())//小区认证状态不是1
                ;
    }
    public boolean isDataReady() {
        return dataReady;
    }

    /**
     * Reads the preference on every call and refreshes the in-memory flag as a side effect.
     */
    public boolean isLoggedIn() {
        return loggedIn = SpUtils.getBoolean("isLogin");
    }

    /**
     * True only when a certification exists and its card number is non-null and non-empty.
     */
    public boolean hasIdCard() {//获取身份证状态
        if (userData == null) {
            return false;
        }
        CertificationData certificationData = userData.getCertification();
        return certificationData != null && certificationData.getCardNo() != null  && certificationData.getCardNo().length() > 0;
    }

    /**
     * Delegates to setUserData, so a null argument is ignored here too.
     */
    public void updateUserData(UserData userData) {
        this.setUserData(userData);
    }
}
