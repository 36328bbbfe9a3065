// Stand-in for the self-update library's configuration (not served). Written from MyApplication's fluent
// calls.
package com.cretin.www.cretinautoupdatelibrary.model;

/** Update settings; the connection creator and model are typed Object (their library/app types vary). */
public class UpdateConfig {
    private boolean debug;
    private int dataSourceType;
    private boolean showNotification;
    private int notificationIconRes;
    private int uiThemeType;
    private boolean autoDownloadBackground;
    private Class<?> customActivityClass;
    private boolean needFileMD5Check;
    private Object customDownloadConnectionCreator;
    private Object modelClass;

    public UpdateConfig setDebug(boolean debug) {
        this.debug = debug;
        return this;
    }

    public UpdateConfig setDataSourceType(int dataSourceType) {
        this.dataSourceType = dataSourceType;
        return this;
    }

    public UpdateConfig setShowNotification(boolean showNotification) {
        this.showNotification = showNotification;
        return this;
    }

    public UpdateConfig setNotificationIconRes(int notificationIconRes) {
        this.notificationIconRes = notificationIconRes;
        return this;
    }

    public UpdateConfig setUiThemeType(int uiThemeType) {
        this.uiThemeType = uiThemeType;
        return this;
    }

    public UpdateConfig setAutoDownloadBackground(boolean autoDownloadBackground) {
        this.autoDownloadBackground = autoDownloadBackground;
        return this;
    }

    public UpdateConfig setCustomActivityClass(Class<?> customActivityClass) {
        this.customActivityClass = customActivityClass;
        return this;
    }

    public UpdateConfig setNeedFileMD5Check(boolean needFileMD5Check) {
        this.needFileMD5Check = needFileMD5Check;
        return this;
    }

    /** The app's download connection factory (FileDownloader's ConnectionCreator in the library). */
    public UpdateConfig setCustomDownloadConnectionCreator(Object creator) {
        this.customDownloadConnectionCreator = creator;
        return this;
    }

    /** An instance of the app's bean that the update answer is read into. */
    public UpdateConfig setModelClass(Object modelClass) {
        this.modelClass = modelClass;
        return this;
    }

    public boolean isDebug() { return debug; }
    public int getDataSourceType() { return dataSourceType; }
    public boolean isShowNotification() { return showNotification; }
    public int getNotificationIconRes() { return notificationIconRes; }
    public int getUiThemeType() { return uiThemeType; }
    public boolean isAutoDownloadBackground() { return autoDownloadBackground; }
    public Class<?> getCustomActivityClass() { return customActivityClass; }
    public boolean isNeedFileMD5Check() { return needFileMD5Check; }
    public Object getCustomDownloadConnectionCreator() { return customDownloadConnectionCreator; }
    public Object getModelClass() { return modelClass; }
}
