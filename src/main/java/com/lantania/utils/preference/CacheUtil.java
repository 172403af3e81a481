/*
 * Stores and reads string values by key in the private "Cache_data" preferences file through one
 * lazily created shared instance.
 */
package com.lantania.utils.preference;

import android.content.Context;
import android.content.SharedPreferences;

import com.lantania.base.MApplication;

/**
 * sharePreference的工具类
 */
public class CacheUtil {
    private SharedPreferences sp;

    private static final String PREFERENCE_NAME = "Cache_data";
    private static CacheUtil preferenceUtil = null;

    private CacheUtil() {
        init();
    }

    /**
     * Opens the preferences file only while sp is still null, so repeat calls do nothing; an
     * exception is printed and leaves sp unset.
     */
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

    public static CacheUtil getInstance() {
        if (preferenceUtil == null) {
            preferenceUtil = new CacheUtil();
        }
        return preferenceUtil;
    }

    /**
     * commit writes synchronously before returning, and any value already under the same key is
     * replaced.
     */
    public void setData(String key,String json) {
        SharedPreferences.Editor ed = sp.edit();
        ed.putString(key, json);
        ed.commit();
    }

    /**
     * A key that was never set returns null.
     */
    public String getData(String key) {
        String json=sp.getString(key, null);

        return json;
    }

}
