/*
 * Checks the column whose tab reads 精华. It expects twenty posts with rank labels: the top rows
 * fill the first set of views, and row 11 fills the second set while the first set is hidden.
 * Tapping a row starts DetailActivity with its id. A second test makes the first load fail
 * offline, so the column shows retry, and the list loads once the network is handed back.
 */
package com.lantania.main.fragment;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.net.NetworkInfo;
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

@RunWith(RobolectricTestRunner.class)
public class WeekTopFragmentTest {

    @Rule
    public AppRule app = new AppRule();

    @Test
    public void theWeeklyTopRanksPostsByViewsAndOpensOne() throws Exception {
        Activity main = Home.open();
        ListView list = Home.rows(Home.column(main, "精华", WeekTopFragment.class), 20);
        assertEquals("壹 小店的供应链怎么做", text(Home.row(list, 0), R.id.week_item_num1, R.id.week_item_title1));
        assertEquals("贰 农产品上行", text(Home.row(list, 1), R.id.week_item_num1, R.id.week_item_title1));
        View eleventh = Home.row(list, 10);
        assertEquals("11 仓库选址的学问", text(eleventh, R.id.week_item_num2, R.id.week_item_title2));
        // Row 11 shows its rank through the second set of views, so latout1, the first set, must
        // be gone.
        assertEquals(View.GONE, eleventh.findViewById(R.id.latout1).getVisibility());

        eleventh.performClick();
        assertEquals("1006", Home.started(main, DetailActivity.class).getStringExtra("id"));
    }

    @Test
    public void aFailedFirstLoadOffersRetryWhichLoadsIt() throws Exception {
        NetworkInfo network = Home.offline();
        View column = Home.column(Home.open(), "精华", WeekTopFragment.class);
        View retry = column.findViewById(R.id.shuaxin_text);
        // isShown is true only when the view and all its parents are visible, so this waits until
        // retry really appears.
        Screens.waitFor(() -> retry.isShown());

        Home.online(network);
        retry.performClick();
        Home.rows(column, 20);
        assertEquals(View.GONE, column.findViewById(R.id.loadingView).getVisibility());
    }

    private static String text(View row, int num, int title) {
        return ((TextView) row.findViewById(num)).getText() + " " + ((TextView) row.findViewById(title)).getText();
    }
}
