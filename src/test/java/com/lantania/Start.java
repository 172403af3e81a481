package com.lantania;

import android.app.Activity;
import android.support.v4.view.ViewPager;

import com.lantania.testing.AppRule;
import com.lantania.testing.Launcher;
import com.lantania.testing.Screens;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;

/**
 * Runs the program in its host here, Robolectric (run only on request, see the README): starts
 * the stub API server and points the app at it, starts the launcher activity, pages the intro to
 * its last page, taps the way in and shows the main screen with its columns. Each screen's visible
 * texts are printed, and it is drawn to target/start/.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class Start {

    @Rule
    public AppRule app = new AppRule();

    /**
     * Counts the screens drawn in this test. It starts at 0 because JUnit makes a new instance for
     * each test.
     */
    private int shown;

    @Test
    public void start() throws Exception {
        System.out.println("stub API server: " + app.url());
        Activity intro = Launcher.launch();
        show(intro, "intro");
        Launcher.lastIntroPage(intro);
        show(intro, "intro-last-page");
        final Activity main = Launcher.enter(intro);
        // The main screen is drawn only after its pager has an adapter.
        Screens.waitFor(() -> ((ViewPager) main.findViewById(R.id.pager)).getAdapter() != null);
        Screens.settle();
        show(main, "main");
    }

    private void show(Activity activity, String name) throws Exception {
        Screens.settle();
        // The counter goes at the front of the name, so the files sort in the order shown:
        // 1-intro, 2-intro-last-page, 3-main.
        File file = new File("target/start/" + (++shown) + "-" + name + ".png");
        Screens.draw(activity, file);
        System.out.println("== " + activity.getClass().getSimpleName() + " (" + file + ")");
        for (String text : Screens.texts(activity)) {
            System.out.println("   " + text);
        }
    }
}
