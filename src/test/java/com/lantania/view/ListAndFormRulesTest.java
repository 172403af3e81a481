/*
 * Drives XListView, XSearchListView and VerificationView inside a bare Robolectric activity using
 * synthetic touches, clicks and main-looper time. A Counts listener records how many refreshes and
 * loads each gesture or call starts. Each test checks that a trigger fires once while its work is
 * pending and fires again only after stopRefresh or stopLoadMore. The form test checks the
 * one-minute code cooldown and which fields submit needs.
 */
package com.lantania.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.lantania.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

/** The pull-to-refresh list and the verification form, whose rules the list and account jobs rest on. */
@RunWith(RobolectricTestRunner.class)
public class ListAndFormRulesTest {

    /**
     * Rebuilt by setUp for each test, so no view or listener carries over between tests.
     */
    private Activity activity;
    private FrameLayout root;

    /**
     * Counts callbacks instead of doing work, so a test can read how many refreshes or loads a
     * gesture started.
     */
    static class Counts implements XListViewListener {
        int refresh;
        int more;

        @Override
        public void onRefresh() {
            refresh++;
        }

        @Override
        public void onLoadMore() {
            more++;
        }
    }

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        root = new FrameLayout(activity);
        activity.setContentView(root);
    }

    /**
     * Attaches the list full-size, fills it with rows "row 0" to "row rows-1", registers counts
     * and enables pull refresh. It returns the same list so a caller can cast it back to its
     * subclass.
     */
    private XListView list(XListView list, Counts counts, int rows) {
        root.addView(list, new FrameLayout.LayoutParams(-1, -1));
        List<String> items = new ArrayList<>();
        for (int i = 0; i < rows; i++) {
            items.add("row " + i);
        }
        list.setXListViewListener(counts);
        list.setPullRefreshEnable(true);
        list.setAdapter(new ArrayAdapter<>(activity, android.R.layout.simple_list_item_1, items));
        // Measured and laid out by hand at 480×800, so child positions and the list height exist
        // before the first touch.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);
        return list;
    }

    /**
     * Sends one DOWN at fromY, MOVEs every 20 px up to toY, then UP at toY, all at x 100 and
     * sharing one down time. For example, 100→160 moves through 100, 120, 140 and 160.
     */
    private void drag(View view, int fromY, int toY) {
        long start = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(start, start, MotionEvent.ACTION_DOWN, 100, fromY, 0));
        for (int y = fromY; y <= toY; y += 20) {
            view.dispatchTouchEvent(MotionEvent.obtain(start, SystemClock.uptimeMillis(), MotionEvent.ACTION_MOVE, 100, y, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(start, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 100, toY, 0));
    }

    @Test
    public void aLongPullRefreshesOnceAndAShortOneDoesNot() {
        Counts counts = new Counts();
        XListView list = list(new XListView(activity), counts, 30);

        // A 60 px pull is expected to stay below the header's trigger distance, and a 300 px pull
        // to pass it.
        drag(list, 100, 160);
        assertEquals(0, counts.refresh);
        drag(list, 100, 400);
        assertEquals(1, counts.refresh);

        // After stopRefresh the header shrinks back, and a second of looper time lets it reach
        // height 0.
        list.stopRefresh();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        View header = list.findViewById(R.id.xlistview_header_container);
        assertEquals(0, header.getLayoutParams().height);
    }

    @Test
    public void theFooterLoadsMoreOnceUntilStoppedAndNotAtAllWhenNoMore() {
        Counts counts = new Counts();
        XListView list = list(new XListView(activity), counts, 30);
        View footer = list.findViewById(R.id.xlistview_footer_content);
        // The footer stays hidden until setPullLoadEnable(true) is called.
        assertEquals(View.GONE, footer.getVisibility());

        list.setPullLoadEnable(true);
        // The second click comes while the first load is pending and is ignored, so only one load
        // starts.
        footer.performClick();
        footer.performClick();
        assertEquals(1, counts.more);
        list.stopLoadMore();
        // Scroll state 1 is a touch scroll. First 22 plus 10 visible equals the total 32, which
        // puts the end in view and starts the next load.
        list.onScrollStateChanged(list, 1);
        list.onScroll(list, 22, 10, 32);
        assertEquals(2, counts.more);

        list.stopLoadMore();
        // With no more data, neither a click nor reaching the end loads again, and the hint
        // switches to the no-more text.
        list.setNoMore(true);
        footer.performClick();
        list.onScroll(list, 22, 10, 32);
        assertEquals(2, counts.more);
        assertEquals("没有更多了",
                ((TextView) list.findViewById(R.id.xlistview_footer_hint_textview)).getText().toString());
    }

    @Test
    public void updateStartsOneRefreshAtATime() {
        Counts counts = new Counts();
        XSearchListView list = (XSearchListView) list(new XSearchListView(activity), counts, 3);

        // The second Update comes while the first refresh is pending and is ignored. After
        // stopRefresh, a new Update runs.
        list.Update();
        list.Update();
        assertEquals(1, counts.refresh);
        list.stopRefresh();
        list.Update();
        assertEquals(2, counts.refresh);
    }

    @Test
    public void theCodeIsAskedOnceAMinuteAndSubmitNeedsTheShownFields() {
        VerificationView form = new VerificationView(activity);
        root.addView(form);
        final List<String> calls = new ArrayList<>();
        form.setSubmitListenter(new VerificationView.SubmitListenter() {
            @Override
            public void submit(String phone, String pass, String yan) {
                calls.add("submit " + phone + "/" + pass + "/" + yan);
            }

            @Override
            public void getVerification(String phone) {
                calls.add("code " + phone);
            }
        });
        // Hides the phone row, so the later submit passes an empty phone.
        form.setHide(false, true);
        assertEquals(View.GONE, form.findViewById(R.id.verification_phone).getVisibility());

        // The second tap within the cooldown sends nothing and the button stays disabled. 61
        // seconds of looper time, just over a minute, enables it again.
        form.getGet_yanz().performClick();
        form.getGet_yanz().performClick();
        assertEquals(1, calls.size());
        assertFalse(form.getGet_yanz().isEnabled());
        ShadowLooper.idleMainLooper(61, TimeUnit.SECONDS);
        assertTrue(form.getGet_yanz().isEnabled());

        // With the shown password and code fields still empty, submit does not reach the listener.
        form.findViewById(R.id.verification_submit).performClick();
        assertEquals(1, calls.size());
        ((TextView) form.findViewById(R.id.verification_pass)).setText("abc123");
        ((TextView) form.findViewById(R.id.verification_yan)).setText("1234");
        form.findViewById(R.id.verification_submit).performClick();
        // The hidden phone field submits as an empty string before the slash.
        assertEquals("submit /abc123/1234", calls.get(1));
    }
}
