/*
 * Drives the column whose tab reads 推荐 against the stub server. The first test checks the first
 * page with its ad row and the tiles and quote that arrive in separate answers. It also checks a
 * load-more tap that ends the list, a pull-down refresh built from raw touch events, and the
 * have_read colour on a post after it is opened. The second test starts offline, so the column
 * shows retry, and loads the list once back online. A later offline start then still shows the
 * first page, which can only come from what the earlier load kept.
 */
package com.lantania.main.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.net.NetworkInfo;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.lantania.R;
import com.lantania.activity.DetailActivity;
import com.lantania.testing.AppRule;
import com.lantania.testing.Screens;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class CommendFragmentTest {

    @Rule
    public AppRule app = new AppRule();

    @Test
    public void theFeedShowsTilesQuoteAndPostsLoadsMoreRefreshesAndOpensAPost() throws Exception {
        Activity main = Home.open();
        View column = Home.column(main, "推荐", CommendFragment.class);
        ListView list = Home.rows(column, 21); // 20 posts and the ad row after the first
        // the tiles and the quote come in their own answers
        Screens.waitFor(() -> Screens.texts(column).containsAll(Arrays.asList("小店的供应链怎么做", "物流成本的三个来源",
                "现金流比利润更重要", "第1句：把小事做好，就是大事。", "佚名  -  《经营笔记》", "一言  30/Nov.")));

        // Tapping the footer asks for the next page: 21 rows become 26, and the footer then
        // reports that nothing is left.
        column.findViewById(R.id.xlistview_footer_content).performClick();
        Home.rows(column, 26);
        assertEquals("连锁加盟的坑", title(Home.row(list, 25)));
        assertEquals("没有更多了", ((TextView) column.findViewById(R.id.xlistview_footer_hint_textview))
                .getText().toString());

        list.setSelection(0);
        Screens.settle();
        long t = SystemClock.uptimeMillis();
        // One DOWN at y=10, twenty MOVEs in 20-pixel steps up to y=410, then an UP at 410 make a
        // 400-pixel pull-down. The list falls back from 26 rows to 21, which shows it refreshed.
        for (int y = 10; y <= 410; y += 20) {
            list.dispatchTouchEvent(MotionEvent.obtain(t, t, y == 10 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_MOVE, 50, y, 0));
        }
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 50, 410, 0));
        Home.rows(column, 21);

        View row = Home.row(list, 2);
        assertEquals("物流成本的三个来源", title(row)); // after the ad row
        row.performClick();
        assertEquals("1002", Home.started(main, DetailActivity.class).getStringExtra("id"));
        Home.row(list, 20); // scrolled away and back, the row shows it read
        assertEquals(main.getResources().getColor(R.color.have_read), ((TextView) Home.row(list, 2)
                .findViewById(R.id.tv_manager1)).getCurrentTextColor());
    }

    @Test
    public void aFailedListOffersRetryWhichLoadsIt_andTheFirstPageIsKeptForTheNextStart() throws Exception {
        // Home.offline caches a column list and removes the active network, so the screen still
        // gets its columns but this column's own request fails.
        NetworkInfo network = Home.offline();
        Activity main = Home.open();
        View column = Home.column(main, "推荐", CommendFragment.class);
        View retry = column.findViewById(R.id.shuaxin_text);
        Screens.waitFor(() -> retry.isShown());

        Home.online(network);
        retry.performClick();
        Home.rows(column, 21);
        assertEquals(View.GONE, column.findViewById(R.id.loadingView).getVisibility());

        // Offline again, a fresh main screen can fill the column only from what the earlier
        // successful load stored.
        Home.offline();
        column = Home.column(Home.open(), "推荐", CommendFragment.class);
        Home.rows(column, 21);
        assertEquals("小店的供应链怎么做", title(Home.row((ListView) column.findViewById(R.id.listView), 0)));
    }

    private static String title(View row) {
        return ((TextView) row.findViewById(R.id.tv_manager1)).getText().toString();
    }
}
