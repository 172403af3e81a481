/*
 * Tests the daily-quote screens under Robolectric: the paged quote list, the card pager it opens,
 * and the share sheet that saves the quote picture. Before each test, System.out is split so that
 * every byte is also written to a buffer. The tests can then count the stub server's logged
 * requests for a given page. The private helpers build on each other. openList waits for the first
 * page, openCards taps a row and launches the intent it recorded, and card and pull find or drag
 * the views that the tests act on.
 */
package com.lantania.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lantania.R;
import com.lantania.activity.OneSentence.OneSentenceDetailActivity;
import com.lantania.activity.OneSentence.OneSentenceListActivity;
import com.lantania.dialog.OneSentenceDialog;
import com.lantania.testing.AppRule;
import com.lantania.testing.Launcher;
import com.lantania.testing.Screens;
import com.lantania.utils.Utils;
import com.lantania.view.XListView;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.OutputStream;
import java.io.PrintStream;
import java.util.ArrayList;

/** The quote list (from the feed's wangqi_text), its card stack and the quote picture. */
@RunWith(RobolectricTestRunner.class)
public class OneSentenceTest {

    @Rule
    public AppRule app = new AppRule();

    /** The stub server's request log, read off System.out. */
    private final ByteArrayOutputStream log = new ByteArrayOutputStream();
    /**
     * The real System.out, saved so that the tee can still echo to the console and restore can put
     * it back.
     */
    private PrintStream out;

    @Before
    public void readTheLog() {
        out = System.out;
        // Every byte goes to both the console and the log, and autoflush is on so that println
        // output reaches the log at once.
        System.setOut(new PrintStream(new OutputStream() {
            @Override
            public void write(int b) {
                out.write(b);
                log.write(b);
            }
        }, true));
    }

    @After
    public void restore() {
        // System.out is global to the JVM, so without this the later tests would keep writing into
        // this instance's buffer.
        System.setOut(out);
    }

    private int firstPageRequests() throws Exception {
        // Counts the logged first-page requests by splitting on the escaped marker; n matches give
        // n+1 pieces. The limit -1 keeps a trailing empty piece: a log that ends right after its
        // second match splits into 3 pieces and counts 2, where the default split would drop the
        // last piece and count 1.
        return log.toString("UTF-8").split("yiyan \\{action=yiyan, p=1\\}", -1).length - 1;
    }

    private static int rows(XListView list) {
        // Only the quote rows: the XListView adapter also counts the refresh header and the
        // load-more footer.
        return list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private Activity openList() throws Exception {
        // as the feed's wangqi_text builds it
        Activity list = Launcher.start(new Intent(RuntimeEnvironment.getApplication(), OneSentenceListActivity.class));
        final XListView listView = (XListView) list.findViewById(R.id.listView);
        // Twenty quote rows mean the first page has arrived.
        Screens.waitFor(() -> rows(listView) == 20);
        return list;
    }

    /** Taps the row and starts the card stack it opens. */
    private Activity openCards(Activity list, int position) throws Exception {
        XListView listView = (XListView) list.findViewById(R.id.listView);
        // getView builds a fresh row at the header-offset position, so the click runs the row's
        // own listener, not the list's item click. The listener's startActivity is recorded by the
        // shadow and launched on the next line.
        listView.getAdapter().getView(listView.getHeaderViewsCount() + position, null, listView).performClick();
        return Launcher.start(shadowOf(list).getNextStartedActivity());
    }

    /** The card that shows the quote, among the pager's pages. */
    private static View card(Activity cards, String content) {
        // Only attached pages are searched, so the quote must be on the current card or next to
        // it, or this throws.
        ViewGroup pager = (ViewGroup) cards.findViewById(R.id.view_pager);
        for (int i = 0; i < pager.getChildCount(); i++) {
            TextView text = (TextView) pager.getChildAt(i).findViewById(R.id.content_text);
            if (text.getText().toString().equals(content)) {
                return pager.getChildAt(i);
            }
        }
        throw new AssertionError("no card for " + content);
    }

    private static void pull(View view) {
        // A drag from y=100 to y=500 in 20-pixel steps (21 moves), then a release at 500, which is
        // far enough to trigger the pull-to-refresh.
        long start = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(start, start, MotionEvent.ACTION_DOWN, 100, 100, 0));
        for (int y = 100; y <= 500; y += 20) {
            view.dispatchTouchEvent(MotionEvent.obtain(start, SystemClock.uptimeMillis(), MotionEvent.ACTION_MOVE, 100, y, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(start, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 100, 500, 0));
    }

    @Test
    public void theQuoteListRefreshesLoadsMoreFollowsTheMonthAndOpensTheCards() throws Exception {
        Activity list = openList();
        final XListView listView = (XListView) list.findViewById(R.id.listView);
        Screens.settle();
        // Opening the list fetches page 1 exactly once.
        assertEquals(1, firstPageRequests());
        assertEquals("11月", text(list, R.id.date_text));
        assertEquals("Nov. 2026", text(list, R.id.month_text));

        pull(listView);
        // Refreshing asks for page 1 again, and the list is replaced, not appended: it still has
        // 20 rows afterwards.
        Screens.waitFor(() -> firstPageRequests() == 2);
        Screens.settle();
        assertEquals(20, rows(listView));

        // drawn, as a phone draws every frame: a layout pass that starts the next never settles
        Screens.draw(list, new File("target/quote-list.png"));
        // The footer tap loads page 2, which adds 6 rows (20 to 26); after it the footer says
        // there is nothing more.
        list.findViewById(R.id.xlistview_footer_content).performClick();
        Screens.waitFor(() -> rows(listView) == 26);
        Screens.settle();
        assertEquals("没有更多了", text(list, R.id.xlistview_footer_hint_textview));

        // the sticky header follows the row on top (the refresh header is row 0)
        listView.onScroll(listView, 25, 3, 28);
        assertEquals("11月", text(list, R.id.date_text));
        listView.onScroll(listView, 26, 2, 28);
        assertEquals("10月", text(list, R.id.date_text));
        assertEquals("Oct. 2026", text(list, R.id.month_text));

        // Adapter position 1 + 25 is quote index 25. The intent carries that index, the page count
        // reached so far (2) and the whole 26-item list.
        listView.getAdapter().getView(1 + 25, null, listView).performClick();
        Intent cards = shadowOf(list).getNextStartedActivity();
        assertEquals(OneSentenceDetailActivity.class.getName(), cards.getComponent().getClassName());
        assertEquals(25, cards.getIntExtra("position", -1));
        assertEquals(2, cards.getIntExtra("p", -1));
        assertEquals(26, ((ArrayList<?>) cards.getSerializableExtra("list")).size());
    }

    @Test
    public void theCardsFetchTheNextPageNearTheEndAndCopyTheQuote() throws Exception {
        // The pager opens on the tapped index, 17 of the 20 loaded quotes.
        final Activity cards = openCards(openList(), 17);
        final ViewPager pager = (ViewPager) cards.findViewById(R.id.view_pager);
        assertEquals(17, pager.getCurrentItem());
        Screens.settle();
        assertEquals(20, pager.getAdapter().getCount());

        // Moving to index 18, two from the end, makes the pager fetch page 2 by itself; the next
        // check shows it asks exactly once.
        pager.setCurrentItem(18);
        Screens.waitFor(() -> pager.getAdapter().getCount() == 26);
        assertEquals(1, log.toString("UTF-8").split("yiyan \\{action=yiyan, p=2\\}", -1).length - 1);
        assertEquals("12/Nov.", text(cards, R.id.month_text));

        // The copy button puts the quote, author and source in one line on the clipboard and
        // confirms with a toast.
        card(cards, "第19句：把小事做好，就是大事。").findViewById(R.id.fuzhi).performClick();
        ClipboardManager clipboard = (ClipboardManager) cards.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("第19句：把小事做好，就是大事。 －－ 佚名  《经营笔记》", clipboard.getText().toString());
        assertEquals(cards.getString(R.string.onesentence_string6), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void theQuotePictureIsSharedOrSavedToTheAlbum() throws Exception {
        Activity cards = openCards(openList(), 0);
        // The share button opens the quote-picture dialog.
        card(cards, "第1句：把小事做好，就是大事。").findViewById(R.id.share_layout).performClick();
        final Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof OneSentenceDialog);
        Screens.settle();

        // Sharing to a friend closes the dialog, toasts, and writes the picture to the camera
        // folder under a fixed name.
        dialog.findViewById(R.id.wx_friend).performClick();
        Screens.waitFor(() -> !dialog.isShowing());
        assertEquals(cards.getString(R.string.onesentence_string3), ShadowToast.getTextOfLatestToast());
        File picture = new File(Utils.getCameraPath(), "yiyansamll4001.jpg");
        try (FileInputStream in = new FileInputStream(picture)) {
            // The first two bytes FF D8 are the JPEG start-of-image marker, which shows that a
            // real JPEG was written.
            assertEquals(0xFF, in.read());
            assertEquals(0xD8, in.read());
        }

        card(cards, "第1句：把小事做好，就是大事。").findViewById(R.id.share_layout).performClick();
        Dialog album = ShadowDialog.getLatestDialog();
        Screens.settle();
        // Saving to the album shows two toasts in turn, then broadcasts a media-scan request for
        // the same file. The dialog stays open.
        album.findViewById(R.id.xiangce).performClick();
        assertTrue(ShadowToast.showedToast(cards.getString(R.string.onesentence_string1)));
        assertEquals(cards.getString(R.string.showpic_string2), ShadowToast.getTextOfLatestToast());
        // Index 0 is the first broadcast this application has sent in the test, which is the
        // media-scan request.
        Intent scan = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().get(0);
        assertEquals(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, scan.getAction());
        assertEquals("file://" + picture.getAbsolutePath(), scan.getDataString());
        assertTrue(album.isShowing());
        assertFalse(picture.length() == 0);
    }
}
