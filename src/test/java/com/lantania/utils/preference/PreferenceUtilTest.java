/*
 * Checks how PreferenceUtil turns the keys a sign-in saves into its login, phone, password and
 * unread flags, and that removeLogin clears only the login keys. Each test takes the shared
 * instance from getInstance and writes raw string keys, as a sign-in would.
 */
package com.lantania.utils.preference;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.lantania.testing.AppRule;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The login state that the gates (MApplication.isLogin, isBound) and the screens read. */
@RunWith(RobolectricTestRunner.class)
public class PreferenceUtilTest {

    @Rule
    public AppRule app = new AppRule();

    @Test
    public void theLoginStateFollowsTheKeysThatASignInWrites() {
        PreferenceUtil prefs = PreferenceUtil.getInstance();
        assertFalse(prefs.isLogin());

        prefs.saveString("user_id", "4");
        // With user_id set, isLogin holds even though USER_pass is empty, while isUSER_pass reads
        // the empty value as false.
        prefs.saveString("USER_pass", "");
        assertTrue(prefs.isLogin());
        assertFalse(prefs.isPhone());
        assertFalse(prefs.isUSER_pass());

        prefs.saveString("user_phone", "13800000004");
        // A saved phone and the non-empty password "1" turn both remaining flags on.
        prefs.saveString("USER_pass", "1");
        assertTrue(prefs.isPhone());
        assertTrue(prefs.isUSER_pass());
    }

    @Test
    public void signingOutDropsEveryLoginKeyAndKeepsTheSettings() {
        PreferenceUtil prefs = PreferenceUtil.getInstance();
        prefs.saveString("user_id", "1");
        prefs.saveString("user_phone", "13800000001");
        prefs.saveString("USER_bangding", "qq");
        // nightMode is a setting and not a login key, so it must survive removeLogin below.
        prefs.saveBoolean("nightMode", true);

        prefs.removeLogin();

        assertFalse(prefs.isLogin());
        assertFalse(prefs.isPhone());
        assertEquals("", prefs.getString("USER_bangding", ""));
        assertTrue(prefs.getBoolean("nightMode", false));
    }

    @Test
    public void unreadMessagesAreAFlagFromTheCount() {
        PreferenceUtil prefs = PreferenceUtil.getInstance();
        // The flag follows the stored count: 2 reads as unread, 0 as none.
        prefs.setNew(2);
        assertTrue(prefs.isNew());
        prefs.setNew(0);
        assertFalse(prefs.isNew());
    }
}
