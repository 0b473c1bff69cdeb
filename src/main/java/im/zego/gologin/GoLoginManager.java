/*
 * A single shared instance keeps the login module's settings and hands them out through
 * ILoginProxy: the entry Intent from initIntent, the GoLoginConfig from setLoginConfig, and the
 * overseas flag. The signed-in user's name and phone are read and written through
 * SharedPreferencesLoginUtil, which setLoginConfig initialises with the config's application. The
 * login and business request URLs are built the same way from one system property plus an alpha
 * suffix. logout wipes the stored user and restarts on GoLoginActivity, and cancelAccount asks
 * BizAPI to delete the user before logging out.
 */
package im.zego.gologin;

import android.content.Context;
import android.content.Intent;

import im.zego.gologin.advertise.jsonobject.AdImageJsonObject;
import im.zego.gologin.login.api.ILoginProxy;
import im.zego.gologin.protocol.BizAPI;
import im.zego.gologin.utils.GoLoginConfig;
import im.zego.gologin.utils.SharedPreferencesLoginUtil;

/**
 * Holds the login module's settings (the app's entry Intent and GoLoginConfig), its server
 * addresses and the signed-in user, and leads back to the login screen on logout.
 */
public class GoLoginManager implements ILoginProxy {

    /** The setting that points the module's servers at this machine, and its default. */
    private static final String SERVER_URL_PROPERTY = "zego.server.url";
    private static final String DEFAULT_SERVER_URL = "http://127.0.0.1:18080";

    /**
     * Built eagerly when the class loads; the private constructor keeps it the only instance.
     */
    private static final GoLoginManager instance = new GoLoginManager();

    /**
     * Public with no setters, so other code assigns these directly; both start null.
     */
    public AdImageJsonObject adImageJsonObject;
    public IGoReqAdImageInfoCallback reqAdImageInfoCallback;

    private Intent appEntryIntent;
    /**
     * Starts as a fresh GoLoginConfig so the config getters have an object to read before
     * setLoginConfig runs.
     */
    private GoLoginConfig loginConfig = new GoLoginConfig();
    private boolean overSeaUser;

    private GoLoginManager() {
    }

    public static GoLoginManager getInstance() {
        return instance;
    }

    /**
     * Returns this so the call can be chained straight into setLoginConfig.
     */
    public GoLoginManager initIntent(Intent intent) {
        appEntryIntent = intent;
        return this;
    }

    public void setLoginConfig(GoLoginConfig config) {
        loginConfig = config;
        // The config must be non-null, because its application is read at once.
        SharedPreferencesLoginUtil.init(config.getApplication());
    }

    public String getLoginRequestUrl() {
        return serverUrl();
    }

    public String getBizRequestUrl() {
        return serverUrl();
    }

    private String serverUrl() {
        // The property is read on every call, so a change applies to the next request; with the
        // property unset and isAlphaEnv true, the result is the default URL followed by "/alpha".
        return System.getProperty(SERVER_URL_PROPERTY, DEFAULT_SERVER_URL) + (loginConfig.isAlphaEnv() ? "/alpha" : "");
    }

    public int getAppFrom() {
        return loginConfig.getAppFrom();
    }

    public int requestBizFrom() {
        // Gives the same value as getAppFrom.
        return loginConfig.getAppFrom();
    }

    public boolean isOverSeaUser() {
        return overSeaUser;
    }

    public void setOverSeaUser(boolean overSeaUser) {
        this.overSeaUser = overSeaUser;
    }

    public void jumpToAppOriginEntry(Context context) {
        // appEntryIntent stays null until initIntent runs.
        context.startActivity(appEntryIntent);
    }

    public void logout(Context context) {
        SharedPreferencesLoginUtil.clearInfo();
        Intent intent = new Intent(context, GoLoginActivity.class);
        // CLEAR_TASK with NEW_TASK drops the signed-in screens from the task, so Back cannot
        // return to them; NEW_TASK also lets a non-activity context start the screen.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        context.startActivity(intent);
    }

    public void cancelAccount(Context context) {
        // The phone and name are read before logout clears them; the reply's error and info are
        // ignored, so logout follows whether or not the deletion succeeded.
        BizAPI.setUserInfo(BizAPI.OPERATION_DELETE_USER, getLoginPhone(), getLoginName(), (error, info) -> logout(context));
    }

    @Override
    public String getLoginHead() {
        // Always empty: no head image is stored.
        return "";
    }

    @Override
    public String getLoginName() {
        return SharedPreferencesLoginUtil.getLoginName();
    }

    @Override
    public void setLoginName(String name) {
        SharedPreferencesLoginUtil.setLoginName(name);
    }

    @Override
    public String getLoginPhone() {
        return SharedPreferencesLoginUtil.getLoginPhone();
    }

    @Override
    public String getLoginAccount() {
        String phone = SharedPreferencesLoginUtil.getLoginPhone();
        // Turns a missing phone into "", whereas getLoginPhone passes null through.
        return phone == null ? "" : phone;
    }

    @Override
    public void setLoginNickNameChangeListener(SharedPreferencesLoginUtil.ILoginNickNameChangeListener listener) {
        SharedPreferencesLoginUtil.setLoginNickNameChangeListener(listener);
    }

    @Override
    public boolean isBackgroundBlack() {
        // Answers from the config's loading-black setting.
        return loginConfig.isLoadingBlack();
    }

    @Override
    public boolean isNeedInformation() {
        return loginConfig.isNeedInformation();
    }

    /** The login screen always runs its start-up check (region, stored login, ad). */
    @Override
    public boolean isShowLoading() {
        return true;
    }

    /** Told when the ad data requested at start-up arrives or fails. */
    public interface IGoReqAdImageInfoCallback {
        void onSuccess();

        void onFailure();
    }
}
