/*
 * Keeps user settings and login details in one private shared-preferences file, reached through a
 * lazily created single instance. The file is opened once from the application object; every
 * getter reads from it, and every setter writes one key and commits synchronously. Login state is
 * worked out from stored strings: logged in means a non-empty user id, and logging out removes a
 * fixed set of login keys while other settings stay.
 */
package com.lantania.utils.preference;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.lantania.base.MApplication;

/**
 * 用户设置与登录信息的 sharePreference 工具类
 */
public class PreferenceUtil {

    /**
     * Null until init succeeds; init does nothing once it is set, and it can be called again to
     * retry after a failure.
     */
    private SharedPreferences sp;

    private static final String PREFERENCE_NAME = "User_data";
    /**
     * The keys that a login writes; removeLogin clears them all.
     */
    private static final String[] LOGIN_KEYS = {"user_id", "user_name", "user_avatar", "user_phone",
            "USER_pass", "user_description", "user_email", "USER_bangding"};
    private static PreferenceUtil preferenceUtil = null;

    private PreferenceUtil() {
        init();
    }

    public void init() {
        if (sp == null) {
            try {
                sp = MApplication.getInstance().getSharedPreferences(PREFERENCE_NAME,
                        Context.MODE_PRIVATE);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public static PreferenceUtil getInstance() {
        // The check is not synchronized; once the instance exists, every call returns the same
        // one.
        if (preferenceUtil == null) {
            preferenceUtil = new PreferenceUtil();
        }
        return preferenceUtil;
    }

    public String getString(String key, String defValue) {
        return sp.getString(key, defValue);
    }

    public void saveString(String key, String value) {
        // commit writes to disk before returning, so the value is stored when this call ends, at
        // the cost of blocking the calling thread.
        sp.edit().putString(key, value).commit();
    }

    public int getInt(String key, int defValue) {
        return sp.getInt(key, defValue);
    }

    public void saveInt(String key, int value) {
        sp.edit().putInt(key, value).commit();
    }

    public float getFloat(String key, float defValue) {
        return sp.getFloat(key, defValue);
    }

    public void saveFloat(String key, float value) {
        sp.edit().putFloat(key, value).commit();
    }

    public boolean getBoolean(String key, boolean defValue) {
        return sp.getBoolean(key, defValue);
    }

    public void saveBoolean(String key, boolean value) {
        sp.edit().putBoolean(key, value).commit();
    }

    public void remove(String key) {
        sp.edit().remove(key).commit();
    }

    /**
     * 退出登录
     */
    public void removeLogin() {
        // One editor removes every key and a single commit applies them together, so settings such
        // as WIFI_IMAGE and new_msg survive.
        SharedPreferences.Editor ed = sp.edit();
        for (String key : LOGIN_KEYS) {
            ed.remove(key);
        }
        ed.commit();
    }

    public void removeAll() {
        // Unlike removeLogin, this clears every key in the file, settings included.
        sp.edit().clear().commit();
    }

    public boolean isLogin() {
        return !TextUtils.isEmpty(getString("user_id", ""));
    }

    /**
     * 是否绑定了手机
     */
    public boolean isPhone() {
        return !TextUtils.isEmpty(getString("user_phone", ""));
    }

    /**
     * 账号是否设置了密码（USER_pass 为 "1"）
     */
    public boolean isUSER_pass() {
        // Only the exact string "1" counts; a missing key, "0" or any other value gives false.
        return "1".equals(getString("USER_pass", ""));
    }

    /**
     * 非 wifi 下不加载图片
     */
    public boolean isWIFI_IMAGE() {
        return getBoolean("WIFI_IMAGE", false);
    }

    /**
     * 是否有未读消息
     */
    public boolean isNew() {
        // Any positive count means there are unread messages; setNew(0) clears the flag.
        return getInt("new_msg", 0) > 0;
    }

    public void setNew(int num) {
        saveInt("new_msg", num);
    }
}
