package com.lantania.testing;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.lantania.R;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** Starts the program as its launcher does and goes through the intro, as a user would. */
public final class Launcher {

    private Launcher() {
    }

    /** The launcher activity that the manifest names, started. */
    public static Activity launch() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // The launcher activity is resolved from the manifest, not named, so a change of launcher
        // is followed.
        Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(context.getPackageName());
        ResolveInfo info = context.getPackageManager().resolveActivity(intent, 0);
        // resolveActivity gives null when nothing matches, and this line then throws.
        intent.setClassName(context, info.activityInfo.name);
        return start(intent);
    }

    /** Builds, starts and shows the activity that the intent names. */
    public static Activity start(Intent intent) throws Exception {
        @SuppressWarnings("unchecked")
        Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(
                intent.getComponent().getClassName());
        // setup runs create, start, post-create, resume and visible, so the views are laid out
        // when it returns.
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** Pages the intro to its last page. */
    public static void lastIntroPage(Activity intro) throws Exception {
        ViewPager pager = (ViewPager) intro.findViewById(R.id.landing_pager);
        // The jump is not animated, so no scroll is left running; settle then lets the last page's
        // views come up.
        pager.setCurrentItem(pager.getAdapter().getCount() - 1, false);
        Screens.settle();
    }

    /** Taps the way in that the intro's last page shows, and starts the screen it opens. */
    public static Activity enter(Activity intro) throws Exception {
        ViewPager pager = (ViewPager) intro.findViewById(R.id.landing_pager);
        // Every pager child whose way-in view is visible gets tapped. Each child must contain
        // landing_iv, otherwise findViewById gives null and this throws.
        for (int i = 0; i < pager.getChildCount(); i++) {
            View wayIn = pager.getChildAt(i).findViewById(R.id.landing_iv);
            if (wayIn.getVisibility() == View.VISIBLE) {
                wayIn.performClick();
            }
        }
        // The tap only records the intent, so the next screen is built here from it.
        return start(shadowOf(intro).getNextStartedActivity());
    }
}
