/*
 * Opens the main screen against the stub server that AppRule starts, then switches to the column
 * whose tab reads 百科. It checks that the list holds five rows and that the second row's title and
 * summary match the stub data. It then checks that tapping that row starts WikiDetailActivity with
 * the entry's id and word as extras.
 */
package com.lantania.main.fragment;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.lantania.R;
import com.lantania.activity.WikiDetailActivity;
import com.lantania.testing.AppRule;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BaikeFragmentTest {

    @Rule
    public AppRule app = new AppRule();

    @Test
    public void theWikiColumnListsEntriesAndOpensOne() throws Exception {
        Activity main = Home.open();
        ListView list = Home.rows(Home.column(main, "百科", BaikeFragment.class), 5);
        // Index 1 is an adapter position; Home.row adds the list's header count before it scrolls
        // there.
        View second = Home.row(list, 1);
        assertEquals("物流", ((TextView) second.findViewById(R.id.baike_title)).getText().toString());
        assertEquals("物流是物品的流动与存放。", ((TextView) second.findViewById(R.id.baike_summary)).getText().toString());

        second.performClick();
        Intent intent = Home.started(main, WikiDetailActivity.class);
        assertEquals("102", intent.getStringExtra("id"));
        assertEquals("物流", intent.getStringExtra("word"));
    }
}
