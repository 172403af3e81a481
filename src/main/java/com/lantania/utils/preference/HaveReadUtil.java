/*
 * Records which items have been read as boolean flags in the private "have_Read_Preferences" file,
 * through one lazily created shared instance. Plain items use the id itself as key and wiki items
 * use "Wiki" plus the id. The two kinds are therefore kept apart, so the same id can be read in
 * one and unread in the other.
 */
package com.lantania.utils.preference;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.lantania.base.MApplication;

public class HaveReadUtil {


    private SharedPreferences sp;

    private static final String PREFERENCE_NAME = "have_Read_Preferences";
    private static HaveReadUtil preferenceUtil=null;

    private HaveReadUtil() {
        init();
    }

    private void init() {
        if (sp == null) {
            try {
                sp = MApplication.getInstance().getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public static HaveReadUtil getInstance() {
        if (preferenceUtil == null) {
            preferenceUtil = new HaveReadUtil();
        }
        return preferenceUtil;
    }

    /**
     * Null or empty ids are ignored. Flags are only ever set to true, and nothing here clears
     * them.
     */
    public void setRead(String id) {
        if (!TextUtils.isEmpty(id)) {
            SharedPreferences.Editor ed = sp.edit();
            ed.putBoolean(id, true);
            ed.commit();
        }
    }
    public void setWikiRead(String id) {
        if (!TextUtils.isEmpty(id)) {
            SharedPreferences.Editor ed = sp.edit();
            ed.putBoolean("Wiki"+id, true);
            ed.commit();
        }
    }

    public boolean isRead(String id) {
        return sp.getBoolean(id, false);
    }
    /**
     * Looks up the prefixed key, so id "42" checks "Wiki42"; a missing key reads as false.
     */
    public boolean isWikiRead(String id) {
        return sp.getBoolean("Wiki"+id, false);
    }

}
