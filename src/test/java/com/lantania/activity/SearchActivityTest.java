/*
 * Tests the search screen under Robolectric: hot-keyword chips, results split into posts, entries
 * and questions, paging through a section's "more", the keyword history kept in preferences, and
 * the recommendations shown when nothing matches. The open helper waits for 6 chips and 5
 * recommendations to arrive before a test goes on. The search helper goes through the dialog that
 * the search box opens, types the keyword, and sends it. The row helper builds a fresh row from
 * the adapter, so rows can be clicked before any layout.
 */
package com.lantania.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.lantania.R;
import com.lantania.activity.ask.AskDetailActivity;
import com.lantania.testing.AppRule;
import com.lantania.testing.Launcher;
import com.lantania.testing.Screens;
import com.lantania.utils.preference.PreferenceUtil;
import com.lantania.view.HorizontalListView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

/** Search, opened from the side menu's sousuo. */
@RunWith(RobolectricTestRunner.class)
public class SearchActivityTest {

    @Rule
    public AppRule app = new AppRule();

    private Activity open() throws Exception {
        // as MenuDialog builds it
        final Activity search = Launcher.start(new Intent(RuntimeEnvironment.getApplication(), SearchActivity.class));
        final HorizontalListView chips = (HorizontalListView) search.findViewById(R.id.horizontalListView);
        final ListView recommended = (ListView) search.findViewById(R.id.null_list);
        // The screen is ready only when both the chips and the recommendation list have loaded.
        Screens.waitFor(() -> chips.getAdapter().getCount() == 6 && recommended.getAdapter().getCount() == 5);
        return search;
    }

    /** Types the keyword into the search dialog that the search box opens, and sends it. */
    private Dialog search(Activity search, String key) throws Exception {
        search.findViewById(R.id.search_editText).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.search_edit)).setText(key);
        dialog.findViewById(R.id.search_text).performClick();
        return dialog;
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static View row(Activity activity, int list, int position) {
        ListView view = (ListView) activity.findViewById(list);
        // A fresh view from the adapter, so clicking it runs the row's own listener even when it
        // is off screen.
        return view.getAdapter().getView(position, null, view);
    }

    @Test
    public void aHotKeywordShowsThreeSectionsWhoseRowsOpenTheirScreens() throws Exception {
        final Activity search = open();
        assertEquals(Arrays.asList("供应链", "物流", "现金流", "品牌", "咖啡馆", "便利店"),
                Screens.texts(search.findViewById(R.id.horizontalListView)));

        HorizontalListView chips = (HorizontalListView) search.findViewById(R.id.horizontalListView);
        // Chip 3 is the fourth keyword, shown at the start of this test.
        chips.performItemClick(chips.getChildAt(3), 3, 3);
        Screens.waitFor(() -> search.findViewById(R.id.layout2).getVisibility() == View.VISIBLE);

        // The total is the sum of the three section counts, 7 + 1 + 2 = 10.
        assertEquals("［品牌］共有10条相关结果", text(search, R.id.all_null));
        assertEquals(Arrays.asList("7", "1", "2"), Arrays.asList(text(search, R.id.post_num),
                text(search, R.id.word_num), text(search, R.id.questions_num)));
        // A section previews 3 rows, so 7 posts show "more"; the 2 questions all fit, so their
        // "more" stays hidden.
        assertEquals(3, ((ListView) search.findViewById(R.id.post_list)).getAdapter().getCount());
        assertEquals(View.VISIBLE, search.findViewById(R.id.more1).getVisibility());
        assertEquals(View.GONE, search.findViewById(R.id.more3).getVisibility());

        row(search, R.id.post_list, 0).performClick();
        Intent post = shadowOf(search).getNextStartedActivity();
        assertEquals(DetailActivity.class.getName(), post.getComponent().getClassName());
        assertEquals("1004", post.getStringExtra("id"));
        row(search, R.id.words_list, 0).performClick();
        Intent word = shadowOf(search).getNextStartedActivity();
        assertEquals(WikiDetailActivity.class.getName(), word.getComponent().getClassName());
        assertEquals("品牌", word.getStringExtra("word"));
        // A word row passes the word and an empty id, so the entry screen looks it up by word.
        assertEquals("", word.getStringExtra("id"));
        row(search, R.id.questions_list, 1).performClick();
        Intent question = shadowOf(search).getNextStartedActivity();
        assertEquals(AskDetailActivity.class.getName(), question.getComponent().getClassName());
        assertEquals("2022", question.getStringExtra("id"));
    }

    @Test
    public void moreFirstExpandsThenFetchesPagesUntilOneIsEmpty() throws Exception {
        final Activity search = open();
        search(search, "经营");
        final ListView posts = (ListView) search.findViewById(R.id.post_list);
        Screens.waitFor(() -> posts.getAdapter().getCount() == 3);
        // With no matching entries, the entry section is hidden.
        assertEquals(View.GONE, search.findViewById(R.id.words_layout).getVisibility());

        final View more = search.findViewById(R.id.more1);
        more.performClick();
        // The first tap is synchronous: it only shows more of the rows already fetched, 10, so
        // there is no wait.
        assertEquals(10, posts.getAdapter().getCount());
        more.performClick();
        // Later taps fetch pages, adding 10 and then 5; "more" stays until a fetch returns
        // nothing.
        Screens.waitFor(() -> posts.getAdapter().getCount() == 20);
        more.performClick();
        Screens.waitFor(() -> posts.getAdapter().getCount() == 25);
        assertEquals(View.VISIBLE, more.getVisibility());
        more.performClick();
        Screens.waitFor(() -> more.getVisibility() == View.GONE);
        assertEquals(25, posts.getAdapter().getCount());
    }

    @Test
    public void historyKeepsTheNewestFirstAndAnEmptyKeywordOnlyToasts() throws Exception {
        final Activity search = open();
        // Keys are trimmed, and a repeated key moves to the front. Trace: "物流," then "品牌,物流," then
        // "物流,品牌,", which is stored comma-joined with a trailing comma.
        for (String key : new String[] {"物流", " 品牌\n", "物流"}) {
            search(search, key);
            Screens.settle();
        }
        assertEquals("物流,品牌,", PreferenceUtil.getInstance().getString("search_key_save", ""));
        // A blank keyword only toasts: the dialog stays open with its 2 history rows, and the
        // history is unchanged.
        Dialog dialog = search(search, "  ");
        ListView history = (ListView) dialog.findViewById(R.id.history_list);
        assertEquals(2, history.getAdapter().getCount());
        assertEquals(search.getString(R.string.search_string3), ShadowToast.getTextOfLatestToast());
        assertEquals("物流,品牌,", PreferenceUtil.getInstance().getString("search_key_save", ""));
    }

    @Test
    public void aSearchWithNoResultsShowsTheRecommendations() throws Exception {
        final Activity search = open();
        search(search, "没有这个词");
        Screens.waitFor(() -> search.findViewById(R.id.null_layout).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, search.findViewById(R.id.layout2).getVisibility());
        assertEquals(Arrays.asList("小店的供应链怎么做", "农产品上行", "物流成本的三个来源", "供应链", "开一家咖啡馆要多少钱"),
                Screens.texts(search.findViewById(R.id.null_list)));

        // Row 3 is an entry, so it opens the entry screen by word, and it starts only that one
        // activity.
        row(search, R.id.null_list, 3).performClick();
        Intent word = shadowOf(search).getNextStartedActivity();
        assertEquals(WikiDetailActivity.class.getName(), word.getComponent().getClassName());
        assertEquals("供应链", word.getStringExtra("word"));
        assertNull(shadowOf(search).getNextStartedActivity());
        // A search that finds nothing is still saved, at the front of the history.
        assertTrue(PreferenceUtil.getInstance().getString("search_key_save", "").startsWith("没有这个词,"));
    }
}
