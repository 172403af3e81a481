/*
 * Tests the main screen apart from its columns. One test covers the unread-message dot for a
 * signed-in user and the two-press Back exit. Another refetches the column list over a stale
 * cached one. The last checks that the pager keeps its adapter when the server sends the same
 * columns again. The exit test swaps in a SecurityManager for the second press. The last test
 * holds the stub server's store lock so the answer arrives only after the pager has moved.
 */
package com.lantania.main.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;

import com.lantania.R;
import com.lantania.activity.MainActivity;
import com.lantania.testing.AppRule;
import com.lantania.testing.Launcher;
import com.lantania.testing.Screens;
import com.lantania.utils.preference.CacheUtil;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.security.Permission;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {

    @Rule
    public AppRule app = new AppRule();

    @Test
    public void unreadMessagesShowTheDotAndASecondBackLeaves() throws Exception {
        app.signIn("1", "林木", "13800000001"); // two unread messages
        final Activity main = Home.open();
        Screens.waitFor(() -> main.findViewById(R.id.oval_red).getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, main.findViewById(R.id.user_icon2).getVisibility());

        // The first Back only shows the mian_back toast and leaves the activity running.
        back(main);
        assertEquals(main.getString(R.string.mian_back), ShadowToast.getTextOfLatestToast());
        assertFalse(main.isFinishing());
        // The previous manager is kept so the finally block can restore it for the tests that
        // follow.
        SecurityManager before = System.getSecurityManager();
        System.setSecurityManager(new SecurityManager() { // the app ends its process: stop it here
            @Override
            public void checkPermission(Permission permission) {
            }

            @Override
            public void checkExit(int status) {
                // Throwing turns System.exit(status) into an exception that carries the status,
                // and the catch below checks that it is 0.
                throw new SecurityException("exit " + status);
            }
        });
        try {
            back(main);
            fail("did not leave");
        } catch (SecurityException e) {
            assertEquals("exit 0", e.getMessage());
        } finally {
            System.setSecurityManager(before);
        }
        assertTrue(main.isFinishing());
    }

    @Test
    public void theColumnsAreFetchedAgainOverAnOldCachedAnswer() throws Exception {
        // The cache holds one column that the server no longer sends. The screen must show the
        // five fetched columns and overwrite the cache with them.
        CacheUtil.getInstance().setData("get_navigation", "{\"isError\":\"0\",\"data\":{\"navigations\":"
                + "[{\"id\":\"9\",\"nav_name\":\"旧栏目\",\"has_custom\":\"1\",\"app_action\":\"ask\"}]}}");
        final Activity main = Home.open();
        final View tabs = main.findViewById(R.id.indicator);
        Screens.waitFor(() -> Screens.texts(tabs).size() == 5);
        assertEquals(Arrays.asList("推荐", "精华", "问答", "百科", "商业"), Screens.texts(tabs));
        assertTrue(CacheUtil.getInstance().getData("get_navigation").contains("商业"));
    }

    @Test
    public void theSameColumnsAnsweredAgainAreNotBuiltAgain() throws Exception {
        Home.open(); // keeps the server's columns
        // Reads AppRule's private server field, then that server's private store field, by
        // reflection. Holding store's lock below delays the stub's answers.
        Object store = field(field(app, "server"), "store");
        ViewPager pager;
        PagerAdapter shown;
        synchronized (store) { // the stub server answers only once the user has moved on
            Activity main = Launcher.start(new Intent(RuntimeEnvironment.getApplication(), MainActivity.class));
            pager = (ViewPager) main.findViewById(R.id.pager);
            shown = pager.getAdapter();
            // Moves to page 2 while the answer is still held back. After settle, the same adapter
            // and page show that the repeated columns were not rebuilt.
            pager.setCurrentItem(2);
        }
        Screens.settle();
        assertSame(shown, pager.getAdapter());
        assertEquals(2, pager.getCurrentItem());
    }

    /**
     * Looks only at fields declared on the object's own class; an inherited field would throw
     * NoSuchFieldException.
     */
    private static Object field(Object owner, String name) throws Exception {
        Field field = owner.getClass().getDeclaredField(name);
        field.setAccessible(true);
        return field.get(owner);
    }

    /** A press of Back, as the window hands it on. */
    private static void back(Activity main) throws Exception {
        // Sending DOWN and then UP through the decor view puts the press through the window's key
        // handling rather than calling the activity's handler directly.
        View window = main.getWindow().getDecorView();
        window.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        window.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        Screens.settle();
    }
}
