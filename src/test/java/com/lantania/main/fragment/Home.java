package com.lantania.main.fragment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityThread;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.lantania.R;
import com.lantania.testing.Launcher;
import com.lantania.testing.Screens;
import com.lantania.utils.preference.CacheUtil;

import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

/** The main screen as the program reaches it, and its columns. */
final class Home {

    private Home() {
    }

    /** Launcher → intro → main screen, once the columns are there. */
    static Activity open() throws Exception {
        ((ActivityThread) RuntimeEnvironment.getActivityThread()).getInstrumentation().setInTouchMode(true); // a phone
        Activity intro = Launcher.launch();
        Launcher.lastIntroPage(intro);
        final Activity main = Launcher.enter(intro);
        // Waiting for more than two tabs, not the full five, lets a main screen built from
        // offline's one-column cache pass too.
        Screens.waitFor(() -> Screens.texts(main.findViewById(R.id.indicator)).size() > 2);
        return main;
    }

    /**
     * Takes the network away, with the column list cached so that the main screen still has its
     * columns; gives the network to hand back with {@link #online}.
     */
    static NetworkInfo offline() {
        // This is the key and envelope the main screen reads its columns from; isError "0" marks
        // an answer that parses.
        CacheUtil.getInstance().setData("get_navigation", "{\"isError\":\"0\",\"data\":{\"navigations\":"
                + "[{\"id\":\"11\",\"nav_name\":\"问答\",\"has_custom\":\"1\",\"app_action\":\"ask\"}]}}");
        // The current network is kept before it is cleared so online can put the same object back.
        // A null active network is the no-connection case.
        NetworkInfo network = connectivity().getActiveNetworkInfo();
        shadowOf(connectivity()).setActiveNetworkInfo(null);
        return network;
    }

    static void online(NetworkInfo network) {
        shadowOf(connectivity()).setActiveNetworkInfo(network);
    }

    private static ConnectivityManager connectivity() {
        return (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
    }

    /** Taps the column's tab and returns its fragment's view once the fragment has one. */
    static View column(final Activity main, String name, final Class<? extends Fragment> type) throws Exception {
        // The indicator's first child holds the tabs, and each one is matched on its exact label.
        // An unknown name taps nothing, and the wait below times out.
        ViewGroup tabs = (ViewGroup) ((ViewGroup) main.findViewById(R.id.indicator)).getChildAt(0);
        for (int i = 0; i < tabs.getChildCount(); i++) {
            if (((TextView) tabs.getChildAt(i)).getText().toString().equals(name)) {
                tabs.getChildAt(i).performClick();
            }
        }
        // Both the fragment and its view are awaited, because the fragment can exist before its
        // view is made.
        Screens.waitFor(() -> fragment(main, type) != null && fragment(main, type).getView() != null);
        return fragment(main, type).getView();
    }

    /** The shown column's fragment, when it is of the type. */
    private static Fragment fragment(Activity main, Class<? extends Fragment> type) {
        ViewPager pager = (ViewPager) main.findViewById(R.id.pager);
        Object fragment = pager.getAdapter().instantiateItem(pager, pager.getCurrentItem());
        // The class is compared exactly, so a subclass of the type does not match.
        return fragment.getClass() == type ? (Fragment) fragment : null;
    }

    /** Waits until the list shows the number of its adapter's rows (headers and footer aside). */
    static ListView rows(View column, final int count) throws Exception {
        final ListView list = (ListView) column.findViewById(R.id.listView);
        // Header and footer views are subtracted so that only adapter rows count. The wait is for
        // equality, so more rows than expected also time out.
        Screens.waitFor(() -> list.getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount() == count);
        // An extra 100 ms of looper time lets the list lay out the new rows before they are read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        return list;
    }

    /** Scrolls the list to the adapter's position (headers aside) and returns the row shown there. */
    static View row(ListView list, int position) {
        // setSelection counts header views, but getChildAt indexes only the views on screen. For
        // example, with 1 header, position 8 and first visible 6, the row is child 3.
        list.setSelection(position + list.getHeaderViewsCount());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        return list.getChildAt(position + list.getHeaderViewsCount() - list.getFirstVisiblePosition());
    }

    /** The started activity's intent, checked to be for the class. */
    static Intent started(Activity main, Class<?> type) {
        // getNextStartedActivity takes the intent off the queue, so each start is checked once. If
        // nothing was started, the intent is null and the next line throws.
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return intent;
    }
}
