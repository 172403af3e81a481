/*
 * Robolectric tests cover the main screen's side menu: what it shows signed in and signed out,
 * which screen each row opens, moving columns between the in-use and spare lists with the tab
 * strip following, and night mode being applied and kept. Its public static main() and menu() are
 * also used by other test classes to reach the menu. Row taps are read back as queued intents
 * rather than started. The column lists animate, so moved() advances the main looper's clock step
 * by step until the expected row count appears.
 */
package com.lantania.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.lantania.R;
import com.lantania.activity.SearchActivity;
import com.lantania.activity.login.LoginActivity;
import com.lantania.activity.mine.AllFavActivity;
import com.lantania.activity.mine.MsgActivity;
import com.lantania.activity.mine.SettingActivity;
import com.lantania.activity.personal.HomePageActivity;
import com.lantania.base.MApplication;
import com.lantania.testing.AppRule;
import com.lantania.testing.Launcher;
import com.lantania.testing.Screens;
import com.lantania.utils.SkinBuilder;
import com.lantania.utils.preference.PreferenceUtil;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MenuDialogTest {

    @Rule
    public AppRule app = new AppRule();

    /** The program's start to the main screen, its columns loaded. */
    public static Activity main() throws Exception {
        Activity intro = Launcher.launch();
        Launcher.lastIntroPage(intro);
        final Activity main = Launcher.enter(intro);
        // The columns load later; more than two tabs means they arrived before any caller reads
        // the strip.
        Screens.waitFor(() -> Screens.texts(main.findViewById(R.id.indicator)).size() > 2);
        return main;
    }

    /** Taps the main screen's menu button; the side menu it shows. */
    public static Dialog menu(Activity main) throws Exception {
        // settle lets the dialog finish showing before the newest dialog is read.
        main.findViewById(R.id.menu_image).performClick();
        Screens.settle();
        return ShadowDialog.getLatestDialog();
    }

    /** Opens the menu, taps the row and gives the screen it starts. */
    private static Intent tap(Activity main, int row) throws Exception {
        // Opens the menu afresh on every call, so callers can loop over rows.
        menu(main).findViewById(row).performClick();
        return shadowOf(main).getNextStartedActivity();
    }

    private static List<String> titles(ListView list) {
        // Takes the first shown text of each laid-out child, so only rows currently attached to
        // the list count.
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            titles.add(Screens.texts(list.getChildAt(i)).get(0));
        }
        return titles;
    }

    /** Lets the row's collapse run (frames need the clock to move) and the lists change. */
    private static void moved(final ListView list, final int rows) throws Exception {
        Screens.waitFor(() -> {
            // Each step moves the clock 16 ms, about one frame, until the list holds the expected
            // number of children; settle then lets the list changes finish.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
            return list.getChildCount() == rows;
        });
        Screens.settle();
    }

    private static int visibility(Object screen, int id) {
        // Dialog and Activity share no type declaring findViewById, hence the cast on the kind
        // passed in.
        View view = screen instanceof Dialog ? ((Dialog) screen).findViewById(id) : ((Activity) screen).findViewById(id);
        return view.getVisibility();
    }

    @Test
    public void theMenuShowsTheUserAndOpensItsRows() throws Exception {
        app.signIn("1", "林木", "13800000001");
        final Activity main = main();
        // The test waits for the isNew flag before opening the menu, because the red dot is
        // expected to show alongside it.
        Screens.waitFor(() -> PreferenceUtil.getInstance().isNew());
        Dialog menu = menu(main);
        assertEquals(View.VISIBLE, visibility(menu, R.id.Login_true));
        assertEquals(View.GONE, visibility(menu, R.id.Login_false));
        assertEquals("林木", ((TextView) menu.findViewById(R.id.menu_user_name)).getText().toString());
        assertEquals(View.VISIBLE, visibility(menu, R.id.menu_user_avatar));
        assertEquals(View.VISIBLE, visibility(menu, R.id.oval_red));
        menu.dismiss();

        // The two arrays run in parallel; the avatar and the home row both open HomePageActivity,
        // with the signed-in user's uid.
        int[] rows = {R.id.sousuo, R.id.setting_layout, R.id.fav_layout, R.id.msg_l, R.id.menu_user_avatar, R.id.zhuye};
        Class<?>[] screens = {SearchActivity.class, SettingActivity.class, AllFavActivity.class, MsgActivity.class,
                HomePageActivity.class, HomePageActivity.class};
        for (int i = 0; i < rows.length; i++) {
            Intent intent = tap(main, rows[i]);
            assertEquals(screens[i].getName(), intent.getComponent().getClassName());
            if (screens[i] == HomePageActivity.class) {
                assertEquals("1", intent.getStringExtra("uid"));
            }
        }
    }

    @Test
    public void aSignedOutUserIsAskedToSignIn() throws Exception {
        Activity main = main();
        Dialog menu = menu(main);
        assertEquals(View.VISIBLE, visibility(menu, R.id.Login_false));
        assertEquals(View.GONE, visibility(menu, R.id.Login_true));
        assertEquals(View.GONE, visibility(menu, R.id.oval_red));
        menu.dismiss();
        // Signed out, the sign-in row, favorites and messages all lead to LoginActivity.
        for (int row : new int[]{R.id.Login_false, R.id.fav_layout, R.id.msg_l}) {
            assertEquals(LoginActivity.class.getName(), tap(main, row).getComponent().getClassName());
        }
    }

    @Test
    public void movedColumnsAreStoredAndTheTabsFollow() throws Exception {
        app.signIn("1", "林木", "13800000001");
        Activity main = main();
        Dialog menu = menu(main);
        ListView inUse = (ListView) menu.findViewById(R.id.myListView1);
        ListView notInUse = (ListView) menu.findViewById(R.id.myListView2);
        assertEquals(Arrays.asList("推荐", "精华", "问答", "百科", "商业"), titles(inUse));

        // The second column is fixed and only shows a toast; the third moves down to the spare
        // list, and the spare list's first moves up. Each moved title goes to the end of its new
        // list, giving the order checked below.
        inUse.getChildAt(1).performClick();
        assertEquals("无法更改此栏目", ShadowToast.getTextOfLatestToast());
        inUse.getChildAt(2).performClick();
        moved(inUse, 4);
        notInUse.getChildAt(0).performClick();
        moved(inUse, 5);
        List<String> columns = Arrays.asList("推荐", "精华", "百科", "商业", "科技");
        assertEquals(columns, titles(inUse));
        assertEquals(Arrays.asList("生活", "问答"), titles(notInUse));
        assertEquals(columns, Screens.texts(main.findViewById(R.id.indicator)));

        // the next start asks navigation again, which has the user's choice
        Activity next = main();
        assertEquals(columns, Screens.texts(next.findViewById(R.id.indicator)));
    }

    @Test
    public void nightModeReskinsTheScreensAndIsKept() throws Exception {
        Activity main = main();
        Dialog menu = menu(main);
        // The choice is stored under nightMode, and the night overlay shows on both the menu and
        // the main screen, with tab text turned grey.
        menu.findViewById(R.id.yejian).performClick();
        assertTrue(PreferenceUtil.getInstance().getBoolean("nightMode", false));
        assertEquals(View.VISIBLE, visibility(menu, R.id.nightMode_layout));
        assertEquals(View.VISIBLE, visibility(main, R.id.nightMode_layout));
        ArrayList<View> tab = new ArrayList<>();
        main.findViewById(R.id.indicator).findViewsWithText(tab, "推荐", View.FIND_VIEWS_WITH_TEXT);
        assertEquals(Color.parseColor("#999999"), ((TextView) tab.get(0)).getCurrentTextColor());

        // A screen opened afterwards, settings, also starts in night colors.
        Activity settings = Launcher.start(tap(main, R.id.setting_layout));
        assertEquals(View.VISIBLE, visibility(settings, R.id.nightMode_layout));
        int light = settings.getResources().getColor(R.color.title_night);
        assertEquals(light, ((TextView) settings.findViewById(R.id.xieyi)).getCurrentTextColor());
        assertEquals(light, ((TextView) settings.findViewById(R.id.yinsi)).getCurrentTextColor());

        // a new process reads the kept choice
        SkinBuilder.isNight = false;
        ((MApplication) RuntimeEnvironment.getApplication()).onCreate();
        // With the static flag cleared beforehand, the overlay here can come only from the stored
        // preference.
        Activity next = main();
        assertEquals(View.VISIBLE, visibility(next, R.id.nightMode_layout));

        // Toggling again removes the overlay and stores false; the true default makes a missing
        // key fail the check.
        menu(next).findViewById(R.id.yejian).performClick();
        assertEquals(View.GONE, visibility(next, R.id.nightMode_layout));
        assertFalse(PreferenceUtil.getInstance().getBoolean("nightMode", true));
    }
}
