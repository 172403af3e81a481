/*
 * Robolectric test of the first run: the launcher shows the intro screen, the test pages to its
 * last page and enters, and the main screen's tab strip then fills with the columns in the
 * expected order.
 */
package com.lantania.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.lantania.R;
import com.lantania.activity.MainActivity;
import com.lantania.testing.AppRule;
import com.lantania.testing.Launcher;
import com.lantania.testing.Screens;
import com.lantania.view.PagerSlidingTabStrip;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Rule
    public AppRule app = new AppRule();

    @Test
    public void theLauncherLeadsThroughTheIntroToTheColumns() throws Exception {
        Activity intro = Launcher.launch();
        assertTrue(intro instanceof LandingPageActivity);
        Launcher.lastIntroPage(intro);

        Activity main = Launcher.enter(intro);
        assertTrue(main instanceof MainActivity);
        final PagerSlidingTabStrip tabs = (PagerSlidingTabStrip) main.findViewById(R.id.indicator);
        // The tabs arrive after a load; waiting for more than two keeps the test from comparing a
        // half-filled strip. The first two titles come from string resources, the other three are
        // compared as literals.
        Screens.waitFor(() -> Screens.texts(tabs).size() > 2);

        List<String> expected = Arrays.asList(main.getString(R.string.mian_commend),
                main.getString(R.string.mian_weektop), "问答", "百科", "商业");
        assertEquals(expected, Screens.texts(tabs));
    }
}
