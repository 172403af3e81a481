/*
 * Switches to the column whose tab reads 商业 and waits for its nine posts. It checks the last row's
 * title and that the footer content is hidden after that page. It then checks that tapping the
 * second row starts DetailActivity with that post's id.
 */
package com.lantania.main.fragment;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.lantania.R;
import com.lantania.activity.DetailActivity;
import com.lantania.testing.AppRule;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CategoryFragmentTest {

    @Rule
    public AppRule app = new AppRule();

    @Test
    public void aCategoryColumnListsItsPostsAndOpensOne() throws Exception {
        Activity main = Home.open();
        View column = Home.column(main, "商业", CategoryFragment.class); // cate_id 3
        ListView list = Home.rows(column, 9);
        // Reading row 8, the last of the nine, scrolls the list to its end before the footer is
        // checked.
        assertEquals("连锁加盟的坑", title(Home.row(list, 8)));
        assertEquals(View.GONE, column.findViewById(R.id.xlistview_footer_content).getVisibility());
        View second = Home.row(list, 1);
        assertEquals("品牌从第一位用户开始", title(second));

        second.performClick();
        assertEquals("1004", Home.started(main, DetailActivity.class).getStringExtra("id"));
    }

    private static String title(View row) {
        return ((TextView) row.findViewById(R.id.tv_manager1)).getText().toString();
    }
}
