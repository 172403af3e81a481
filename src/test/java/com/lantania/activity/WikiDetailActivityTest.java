/*
 * Tests the wiki entry screen under Robolectric: its HTML page and table of contents, related
 * words, link cards, favourite toggle, share sheet, and the comment sheet with its draft and
 * count. The static open helper waits for the loading view to go before a test goes on, and
 * PinglunTest reuses it to reach comment lists. next pops the intent recorded by the shadow, so
 * each call consumes one started activity. Comments posted here are checked later through
 * PinglunTest's list helpers.
 */
package com.lantania.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.lantania.R;
import com.lantania.dialog.AnswersReplyDialog;
import com.lantania.dialog.MSDialog;
import com.lantania.testing.AppRule;
import com.lantania.testing.Launcher;
import com.lantania.testing.Screens;
import com.lantania.view.HorizontalListView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.TimeUnit;

/** The wiki entry screen: its sections, menu, cards, favourite, share sheet and comment sheet. */
@RunWith(RobolectricTestRunner.class)
public class WikiDetailActivityTest {

    @Rule
    public AppRule app = new AppRule();

    /** Opens an entry as DetailActivity's tags do, and waits for its answer. */
    static Activity open(String word, String id) throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WikiDetailActivity.class);
        intent.putExtra("word", word);
        intent.putExtra("id", id);
        final Activity wiki = Launcher.start(intent);
        // Loading is over when the loading view is gone, whether the entry was found or not.
        Screens.waitFor(() -> wiki.findViewById(R.id.loadingView).getVisibility() == View.GONE);
        return wiki;
    }

    static Intent next(Activity activity) {
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void anEntryShowsItsSectionsMenuCardsAndShareSheet() throws Exception {
        Activity wiki = open("供应链", "101");
        WebView web = (WebView) wiki.findViewById(R.id.show_detail_WebView);
        // The page is built in the app and loaded with a base URL. It carries section anchors, the
        // scroll script, and image links with a "pic:" prefix.
        String page = shadowOf(web).getLastLoadDataWithBaseURL().data;
        assertTrue(page.contains("<div id=\"t2\">") && page.contains("环节") && page.contains("function scrollIndex("));
        assertTrue(page.contains("href=\"pic:" + app.url() + "/img/pic2.png\""));
        assertEquals("2", ((TextView) wiki.findViewById(R.id.pinglun_num)).getText().toString());

        // the table of contents scrolls the page through post.js
        wiki.findViewById(R.id.send_icon).performClick();
        ListView menu = (ListView) wiki.findViewById(R.id.mulu_list);
        Screens.settle();
        TextView second = (TextView) menu.getChildAt(1).findViewById(R.id.menu_name);
        assertEquals("2.环节", second.getText().toString());
        second.performClick();
        // A menu item scrolls by loading a javascript: URL with its section id, then hides the
        // menu.
        assertEquals("javascript:scrollIndex('t2')", shadowOf(web).getLastLoadedUrl());
        assertEquals(View.GONE, wiki.findViewById(R.id.mulu_layout).getVisibility());

        // the related-words strip opens an entry
        HorizontalListView strip = (HorizontalListView) wiki.findViewById(R.id.horizontalListView);
        assertEquals(View.VISIBLE, strip.getVisibility());
        assertEquals(2, strip.getAdapter().getCount());
        // The strip's rows are built fresh and clicked on their text; item 1 is the second related
        // word.
        strip.getAdapter().getView(1, null, strip).findViewById(R.id.text).performClick();
        Intent card = next(wiki);
        assertEquals("现金流", card.getStringExtra("word"));
        assertEquals("103", card.getStringExtra("id"));

        // a wiki link in the text shows its card, whose button opens the entry
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web,
                "example-app://example.co.uk/wiki/%E7%89%A9%E6%B5%81");
        assertEquals(View.VISIBLE, wiki.findViewById(R.id.rl_wiki).getVisibility());
        assertEquals("物流是物品的流动与存放。",
                ((TextView) wiki.findViewById(R.id.tv_wiki_describe)).getText().toString());
        wiki.findViewById(R.id.btn_detail).performClick();
        assertEquals("102", next(wiki).getStringExtra("id"));

        wiki.findViewById(R.id.share_image).performClick();
        assertTrue(ShadowDialog.getLatestDialog() instanceof MSDialog);
    }

    @Test
    public void theFavouriteIsKeptAndAnEntryWithoutSectionsShowsTheEmptyView() throws Exception {
        app.signIn("1", "林木", "13800000001");
        // Favourites need a signed-in user; the toast comes after a delayed post, hence the looper
        // advance.
        open("物流", "102").findViewById(R.id.shoucang).performClick();
        Screens.settle();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertEquals("收藏成功", ShadowToast.getTextOfLatestToast());

        // opened again, as from the favourites, it is a favourite: a tap takes it back
        open("物流", "102").findViewById(R.id.shoucang).performClick();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertEquals("取消收藏", ShadowToast.getTextOfLatestToast());

        Activity draft = open("草稿词条", "105");
        // An entry with no sections shows the empty view, and its menu never opens.
        assertEquals(View.VISIBLE, draft.findViewById(R.id.null_post).getVisibility());
        draft.findViewById(R.id.send_icon).performClick();
        assertEquals(View.GONE, draft.findViewById(R.id.mulu_layout).getVisibility());
        // with no entry there is nothing to share
        Dialog before = ShadowDialog.getLatestDialog();
        draft.findViewById(R.id.share_image).performClick();
        // With nothing to share, no new dialog is made, so the latest dialog is the same object.
        assertEquals(before, ShadowDialog.getLatestDialog());
        // nor to comment on: what was written stays as a draft
        draft.findViewById(R.id.pinglun2).performClick();
        Dialog sheet = ShadowDialog.getLatestDialog();
        ((TextView) sheet.findViewById(R.id.pinglun_edit)).setText("还没有内容");
        sheet.findViewById(R.id.send_text).performClick();
        assertEquals("[草稿] 点击继续编辑", ((TextView) draft.findViewById(R.id.text_ed)).getText().toString());
        // An empty id with an unknown word also ends on the empty view.
        assertEquals(View.VISIBLE, open("没有这个词", "").findViewById(R.id.null_post).getVisibility());
    }

    @Test
    public void aCommentOnTheEntryIsCountedAndABlankOrUnsentOneKeptAsADraft() throws Exception {
        app.signIn("1", "林木", "13800000001");
        Activity wiki = open("供应链", "101");
        TextView hint = (TextView) wiki.findViewById(R.id.text_ed);

        wiki.findViewById(R.id.pinglun2).performClick();
        Dialog sheet = ShadowDialog.getLatestDialog();
        assertTrue(sheet instanceof AnswersReplyDialog);
        TextView edit = (TextView) sheet.findViewById(R.id.pinglun_edit);
        // Whitespace alone counts as empty.
        edit.setText("   ");
        sheet.findViewById(R.id.send_text).performClick();
        assertEquals("内容不能为空", ShadowToast.getTextOfLatestToast());
        edit.setText("条理清楚");
        // Cancelling with text keeps it as a draft, which the hint announces and the next sheet
        // restores.
        sheet.findViewById(R.id.cancel_text).performClick();
        assertEquals("[草稿] 点击继续编辑", hint.getText().toString());

        wiki.findViewById(R.id.pinglun2).performClick();
        sheet = ShadowDialog.getLatestDialog();
        assertEquals("条理清楚", ((TextView) sheet.findViewById(R.id.pinglun_edit)).getText().toString());
        sheet.findViewById(R.id.send_text).performClick();
        // Sending opens the comment list once the server answers, bumps the count from 2 to 3, and
        // resets the hint.
        Screens.waitFor(() -> shadowOf(wiki).peekNextStartedActivity() != null);
        Intent list = next(wiki);
        assertEquals(PinglunActivity.class.getName(), list.getComponent().getClassName());
        assertEquals("101", list.getStringExtra("id"));
        assertEquals("3", ((TextView) wiki.findViewById(R.id.pinglun_num)).getText().toString());
        assertEquals("写下你的想法…", hint.getText().toString());

        // a second comment counts on from the first, also with the list opened before the answer
        wiki.findViewById(R.id.pinglun2).performClick();
        sheet = ShadowDialog.getLatestDialog();
        ((TextView) sheet.findViewById(R.id.pinglun_edit)).setText("再补一句");
        sheet.findViewById(R.id.send_text).performClick();
        // The list opened by hand starts at once, before the answer; next consumes it, so the wait
        // below is for the start made by the send.
        wiki.findViewById(R.id.pinglun).performClick();
        assertEquals(PinglunActivity.class.getName(), next(wiki).getComponent().getClassName());
        Screens.waitFor(() -> shadowOf(wiki).peekNextStartedActivity() != null);
        // The count goes on from 3 to 4, which shows the first comment was counted before it.
        assertEquals("4", ((TextView) wiki.findViewById(R.id.pinglun_num)).getText().toString());

        // the list it opens shows them newest first, and takes a comment too
        final Activity comments = Launcher.start(next(wiki));
        final ListView rows = (ListView) comments.findViewById(R.id.listView);
        // The 2 seeded comments and the 2 posted here.
        Screens.waitFor(() -> PinglunTest.count(rows) == 4);
        comments.findViewById(R.id.pinglun2).performClick();
        sheet = ShadowDialog.getLatestDialog();
        ((TextView) sheet.findViewById(R.id.pinglun_edit)).setText("列表里发的");
        sheet.findViewById(R.id.send_text).performClick();
        Screens.waitFor(() -> Screens.texts(rows).contains("列表里发的"));
        // A comment posted from the list goes to the top, ahead of the earlier ones, newest first.
        assertEquals("列表里发的", PinglunTest.comment(rows, 0));
        assertEquals("再补一句", PinglunTest.comment(rows, 1));
    }
}
