/*
 * Stores login details (start time, name, phone, privacy flag) in the private "login" preferences
 * file, and accepts writes made before any Context is available. Until init supplies one, each
 * setter queues a write to run at init and keeps the value in an in-memory map that the getters
 * read instead. init replays queued writes in call order, so the last queued value for a key wins,
 * then empties the queue and the map. Name changes also notify a single optional listener.
 */
package im.zego.gologin.utils;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 用于保存Login相关的SharedPreferences信息
 */

public class SharedPreferencesLoginUtil {

    public static final String START_TIME = "START_TIME";
    public static final String LOGIN_NAME = "LOGIN_NAME";
    public static final String LOGIN_HEAD = "LOGIN_HEAD";
    public static final String LOGIN_PHONE = "LOGIN_PHONE";
    public static final String FIRST_LOGIN = "FIRST_LOGIN";
    public static final String IMPROVE_INFORMATION = "IMPROVE_INFORMATION";
    public static final String PRIVACY_STATUS = "PRIVACY_STATUS";
    /**
     * Set only by init and never cleared. Its null state selects the deferred path in each setter
     * and getter, while clearInfo has no such check and needs init first.
     */
    private static Context mApplication;
    private static ILoginNickNameChangeListener loginNickNameChangeListener;

    public static void setLoginNickNameChangeListener(ILoginNickNameChangeListener loginNickNameChangeListener) {
        SharedPreferencesLoginUtil.loginNickNameChangeListener = loginNickNameChangeListener;
    }

    public interface ILoginNickNameChangeListener {
        void onUpdate(String nickName);
    }


    private static final String DEFAULT_SP = "login";
    /**
     * Pending writes and their values, kept only while no Context is set.
     */
    private static List<IInitedContentListener> initListeners = new ArrayList<>();
    private static HashMap<String, Object> dataMap = new HashMap<>();

    /**
     * Queued writes run in the order the setters were called, using the Context just stored, so
     * two deferred setLoginName calls leave the second name saved and notify the listener twice.
     */
    public static void init(Context context) {
        mApplication = context;

        if (!initListeners.isEmpty()) {

            for (IInitedContentListener l : initListeners) {

                l.onInited();
            }

            initListeners.clear();
            dataMap.clear();
        }
    }

    /**
     * Keeps PRIVACY_STATUS, which none of these removals touch, so the privacy choice survives the
     * clear.
     */
    public static void clearInfo() {
        SharedPreferences.Editor pref = getSharedPreferences("login").edit();

        pref.remove(FIRST_LOGIN);
        pref.remove(START_TIME);
        pref.remove(IMPROVE_INFORMATION);
        pref.remove(LOGIN_NAME);
        pref.remove(LOGIN_PHONE);
        pref.remove(LOGIN_HEAD);
        pref.apply();
    }

    private static SharedPreferences getSharedPreferences(String key) {
        return mApplication.getSharedPreferences(key, Context.MODE_PRIVATE);
    }

    public static void setLoginTime(long startTime) {
        if (mApplication == null) {
            // Before init the write is deferred; dataMap holds the value for the getters until then.
            IInitedContentListener l = new IInitedContentListener() {
                @Override
                public void onInited() {
                    SharedPreferences pref = getSharedPreferences("login");
                    // commit writes synchronously on the calling thread, which here is the thread
                    // that calls init.
                    pref.edit().putLong(START_TIME, startTime).commit();
                }
            };

            initListeners.add(l);
            dataMap.put(START_TIME, startTime);
            return;
        }
        SharedPreferences pref = getSharedPreferences("login");
        pref.edit().putLong(START_TIME, startTime).commit();
    }

    public static long getLoginTime() {
        if (mApplication == null) {
            // Before any set, the same default as the stored preference.
            return dataMap.containsKey(START_TIME) ? (Long) dataMap.get(START_TIME) : 0;
        }
        SharedPreferences pref = getSharedPreferences("login");
        return pref.getLong(START_TIME, 0);
    }

    public static void setPrivacyStatus(boolean isShow) {
        if (mApplication == null) {
            IInitedContentListener l = new IInitedContentListener() {
                @Override
                public void onInited() {
                    SharedPreferences pref = getSharedPreferences("login");
                    pref.edit().putBoolean(PRIVACY_STATUS, isShow).commit();
                }
            };

            initListeners.add(l);
            dataMap.put(PRIVACY_STATUS, isShow);
            return;
        }
        SharedPreferences pref = getSharedPreferences("login");
        pref.edit().putBoolean(PRIVACY_STATUS, isShow).commit();
    }


    public static boolean getPrivacyStatus() {
        if (mApplication == null) {
            // Privacy status defaults to true both before init and when nothing is stored.
            return dataMap.containsKey(PRIVACY_STATUS) ? (Boolean) dataMap.get(PRIVACY_STATUS) : true;
        }
        SharedPreferences pref = getSharedPreferences("login");
        return pref.getBoolean(PRIVACY_STATUS, true);
    }


    public static void setLoginPhone(String phone) {
        if (mApplication == null) {
            IInitedContentListener l = new IInitedContentListener() {
                @Override
                public void onInited() {
                    SharedPreferences pref = getSharedPreferences("login");
                    pref.edit().putString(LOGIN_PHONE, phone).commit();
                }
            };

            initListeners.add(l);
            dataMap.put(LOGIN_PHONE, phone);
            return;
        }
        SharedPreferences pref = getSharedPreferences("login");
        pref.edit().putString(LOGIN_PHONE, phone).commit();
    }

    public static String getLoginPhone() {
        if (mApplication == null) {
            // Before init an unset phone reads as null, while after init the stored default is the
            // empty string.
            return (String) dataMap.get(LOGIN_PHONE);
        }
        SharedPreferences pref = getSharedPreferences("login");
        return pref.getString(LOGIN_PHONE, "");
    }

    public static void setLoginName(String name) {
        if (mApplication == null) {
            IInitedContentListener l = new IInitedContentListener() {
                @Override
                public void onInited() {
                    SharedPreferences pref = getSharedPreferences("login");
                    pref.edit().putString(LOGIN_NAME, name).commit();
                    // The listener is read when init runs, not when the setter was called, so a
                    // listener set in between still receives the deferred name.
                    if (null != loginNickNameChangeListener) {
                        loginNickNameChangeListener.onUpdate(name);
                    }
                }
            };

            initListeners.add(l);
            dataMap.put(LOGIN_NAME, name);
            return;
        }
        SharedPreferences pref = getSharedPreferences("login");
        // The listener fires after the synchronous commit, so a getLoginName call inside it sees
        // the new name.
        pref.edit().putString(LOGIN_NAME, name).commit();
        if (null != loginNickNameChangeListener) {
            loginNickNameChangeListener.onUpdate(name);
        }
    }

    public static String getLoginName() {
        if (mApplication == null) {
            // Same split as the phone: null before init when unset, empty string after.
            return (String) dataMap.get(LOGIN_NAME);
        }
        SharedPreferences pref = getSharedPreferences("login");
        return pref.getString(LOGIN_NAME, "");
    }

    private interface IInitedContentListener {
        void onInited();
    }

}
