/*
 * Drives the article screen in Robolectric against the stub server at app.url(), opening posts the
 * way the feeds do and asserting what the reader sees. Every test starts with open, which launches
 * DetailActivity with the id extra and blocks until a title or the empty view appears. The helpers
 * read texts, tap views, advance the main looper's clock, read the HTML last handed to the body
 * WebView and feed links to its WebViewClient. Tests that act as a user sign in through the rule
 * first. Several reopen the post afterwards, so the assertion checks what persisted rather than
 * what the open screen drew.
 */
package com.lantania.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.lantania.R;
import com.lantania.activity.login.BoundPhoneActivity2;
import com.lantania.activity.personal.HomePageActivity;
import com.lantania.dialog.AnswersReplyDialog;
import com.lantania.dialog.LoginDialog;
import com.lantania.dialog.MSDialog;
import com.lantania.dialog.MSFontDialog;
import com.lantania.dialog.QuestionShowPicDialog;
import com.lantania.dialog.ShowPicListDialog;
import com.lantania.testing.AppRule;
import com.lantania.testing.Launcher;
import com.lantania.testing.Screens;
import com.lantania.utils.SkinBuilder;
import com.lantania.utils.preference.PreferenceUtil;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.net.URLEncoder;
import java.time.Duration;

/** The article screen (DetailActivity), opened as the feeds open it: an Intent with the post "id". */
@RunWith(RobolectricTestRunner.class)
public class DetailActivityTest {

    @Rule
    public AppRule app = new AppRule();

    /** Opens the post and waits for its comments (or, for an unknown post, the empty view). */
    private Activity open(String id) throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DetailActivity.class);
        intent.putExtra("id", id);
        final Activity detail = Launcher.start(intent);
        // Either outcome ends the wait, so the same helper serves known ids and unknown ones such
        // as 9999.
        Screens.waitFor(() -> text(detail, R.id.heard_title).length() > 0
                || detail.findViewById(R.id.null_post).getVisibility() == View.VISIBLE);
        Screens.settle();
        return detail;
    }

    /**
     * Returns the first view with this id in the tree, so for ids repeated in list rows it reads
     * the first row.
     */
    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static void tap(Activity activity, int id) {
        activity.findViewById(id).performClick();
    }

    /**
     * The main looper is idled by hand: idleFor moves its clock forward and runs the messages due
     * by then, so later(500) releases anything posted with a delay of up to 500 ms.
     */
    private static void later(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    private static ViewGroup comments(Activity detail) {
        return (ViewGroup) detail.findViewById(R.id.pinglun_list);
    }

    private static String page(Activity detail) {
        // Reads the data argument of the latest loadDataWithBaseURL call, so after a night switch
        // it returns the reloaded page, not the first one.
        return shadowOf((WebView) detail.findViewById(R.id.show_detail_WebView)).getLastLoadDataWithBaseURL().data;
    }

    /** What the body's WebView does with a tapped link. */
    private static void tapLink(Activity detail, String url) {
        WebView web = (WebView) detail.findViewById(R.id.show_detail_WebView);
        // Calls the client's shouldOverrideUrlLoading directly and ignores its result, so the test
        // observes only what the screen does with the URL.
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, url);
    }

    private static int icon(Activity activity, int id) {
        // Compares drawables by the resource id they were inflated from; this is how the tests
        // tell the favourite icons apart.
        return shadowOf(((ImageView) activity.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    private static Intent started(Activity activity) {
        // getNextStartedActivity removes the intent it returns, so each call yields the next start
        // and null once none is queued.
        return shadowOf(activity).getNextStartedActivity();
    }

    /** Opens the comment sheet from the footer, types the text and taps send. */
    private static Dialog send(Activity detail, String content) {
        tap(detail, R.id.pinglun2);
        Dialog sheet = ShadowDialog.getLatestDialog();
        // The footer must open the reply sheet. The sheet is returned so callers can check whether
        // it stayed open after send.
        assertTrue(sheet instanceof AnswersReplyDialog);
        ((EditText) sheet.findViewById(R.id.pinglun_edit)).setText(content);
        sheet.findViewById(R.id.send_text).performClick();
        return sheet;
    }

    @Test
    public void readsAPostWithItsAuthorTagsRelatedPostsAndBody() throws Exception {
        Activity detail = open("1001");

        assertEquals("小店的供应链怎么做", text(detail, R.id.heard_title));
        assertEquals("林木", text(detail, R.id.user_name));
        assertEquals("2026-11-28 09:00:00", text(detail, R.id.user_time));
        assertEquals("供应链", ((TextView) ((ViewGroup) detail.findViewById(R.id.flowLayout)).getChildAt(0)).getText());
        ViewGroup relate = (ViewGroup) detail.findViewById(R.id.relate_posts_list);
        assertEquals(2, relate.getChildCount());
        assertTrue(Screens.texts(relate).containsAll(java.util.Arrays.asList("物流成本的三个来源", "现金流比利润更重要")));
        String body = page(detail);
        // Checks parts of the page the screen builds around the post: the article text, the script
        // and the stylesheet reference.
        assertTrue(body.contains("第1篇") && body.contains("function scrollIndex") && body.contains("common.css"));
        // Body pictures are rewritten to pic: links that carry the server address; a later test
        // sends the same link back through tapLink.
        assertTrue(body.contains("pic:" + app.url() + "/img/pic2.png"));
        // The header shows the post's total of 25, even though the first page lists only 20 rows.
        assertEquals("评论区(25条评论)", text(detail, R.id.pinglun_num1));
        assertEquals(View.GONE, detail.findViewById(R.id.loadingView).getVisibility());
    }

    @Test
    public void anUnknownPostShowsTheEmptyViewAndAFailedLoadOffersRetry() throws Exception {
        // Signs in so that a send from the empty view gets past the sign-in check, which guests
        // hit.
        app.signIn("1", "林木", "13800000001");
        Activity missing = open("9999");
        assertEquals(View.VISIBLE, missing.findViewById(R.id.null_post).getVisibility());
        // the footer stays: a comment sent there must not bring the app down (any thread's crash does)
        final Throwable[] crash = new Throwable[1];
        // Records an exception from any thread instead of letting it crash the run. The finally
        // block restores the previous handler for later tests.
        Thread.UncaughtExceptionHandler before = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler((thread, e) -> crash[0] = e);
        try {
            send(missing, "有人吗");
            Screens.settle();
        } finally {
            Thread.setDefaultUncaughtExceptionHandler(before);
        }
        assertNull(crash[0]);

        // Pointing the app at port 1 on loopback makes the first load fail, so the retry view
        // shows. The property is set back to the stub before the retry tap, so the second attempt
        // loads the post.
        System.setProperty("lantania.server", "http://127.0.0.1:1");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DetailActivity.class).putExtra("id", "1002");
        final Activity detail = Launcher.start(intent);
        final View retry = detail.findViewById(R.id.shuaxin_text);
        Screens.waitFor(() -> retry.isShown());
        System.setProperty("lantania.server", app.url());
        retry.performClick();
        Screens.waitFor(() -> text(detail, R.id.heard_title).length() > 0);
        assertEquals("物流成本的三个来源", text(detail, R.id.heard_title));
        assertEquals(View.GONE, detail.findViewById(R.id.loadingView).getVisibility());
    }

    @Test
    public void readsCommentsPageByPageAndLikesOneOnce() throws Exception {
        app.signIn("2", "周舟", "13800000002");
        final Activity detail = open("1001");
        // The first page holds 20 rows; the load-more footer fetches the rest.
        assertEquals(20, comments(detail).getChildCount());
        assertEquals("第23条评论：写得好。", text(detail, R.id.pingl_content));
        assertEquals("点击加载更多", text(detail, R.id.pinglunMore));

        tap(detail, R.id.pinglunMore);
        // Waits for the second page to be appended. The footer then says everything is shown, but
        // it stays visible.
        Screens.waitFor(() -> comments(detail).getChildCount() == 23);
        assertEquals("已显示全部评论", text(detail, R.id.pinglunMore));
        assertTrue(detail.findViewById(R.id.pinglunMore).isShown());

        View first = comments(detail).getChildAt(0);
        first.findViewById(R.id.zan_iamge).performClick();
        // Settling lets the like request finish, and later(1000) runs the delayed work behind it,
        // so the second tap sees the liked state.
        Screens.settle();
        later(1000);
        // Clearing the toasts means the assertion below can only pass on a toast from the second
        // tap.
        ShadowToast.reset();
        comments(detail).getChildAt(0).findViewById(R.id.zan_iamge).performClick();
        assertEquals("你已经赞过了", ShadowToast.getTextOfLatestToast());

        // Reopening proves the like was stored: the count reads 1 and the row shows the liked
        // icon.
        Activity again = open("1001");
        View row = comments(again).getChildAt(0);
        assertEquals("1", ((TextView) row.findViewById(R.id.pingl_zan_num)).getText().toString());
        assertEquals(R.mipmap.zan12, shadowOf(((ImageView) row.findViewById(R.id.zan_iamge)).getDrawable()).getCreatedFromResId());
    }

    @Test
    public void postsACommentThatGoesOnTopAndCounts() throws Exception {
        app.signIn("1", "林木", "13800000001");
        final Activity detail = open("1001");

        // Whitespace alone counts as empty: a toast appears and the sheet stays open for another
        // attempt.
        Dialog sheet = send(detail, "   ");
        assertEquals("内容不能为空", ShadowToast.getTextOfLatestToast());
        assertTrue(sheet.isShowing());

        ((EditText) sheet.findViewById(R.id.pinglun_edit)).setText("说得对");
        sheet.findViewById(R.id.send_text).performClick();
        // Waits for the header count to go from 25 to 26; the footer badge then shows the same
        // total.
        Screens.waitFor(() -> text(detail, R.id.pinglun_num1).equals("评论区(26条评论)"));
        assertEquals("26", text(detail, R.id.pinglun_num));
        assertEquals("说得对", ((TextView) comments(detail).getChildAt(0).findViewById(R.id.pingl_content)).getText().toString());
        assertEquals("林木", ((TextView) comments(detail).getChildAt(0).findViewById(R.id.pinglun_name)).getText().toString());
        // pages remain on the server: the footer still offers them
        assertEquals("点击加载更多", text(detail, R.id.pinglunMore));
        // After a successful send the footer input shows its placeholder again, unlike the
        // phone-binding case in the next test.
        assertEquals("发表我的伟大言论..", text(detail, R.id.text_ed));

        Activity again = open("1001");
        assertEquals("说得对", text(again, R.id.pingl_content));
        assertEquals("评论区(26条评论)", text(again, R.id.pinglun_num1));
    }

    @Test
    public void commentsLikesAndFavouritesAskForSignInAndCommentsForAPhone() throws Exception {
        Activity detail = open("1001");
        // No one is signed in here, so favouriting, liking and commenting each open the login
        // dialog. Each dialog is dismissed so the next check sees a new one.
        tap(detail, R.id.shoucang);
        assertTrue(ShadowDialog.getLatestDialog() instanceof LoginDialog);
        ShadowDialog.getLatestDialog().dismiss();
        comments(detail).getChildAt(0).findViewById(R.id.zan_iamge).performClick();
        assertTrue(ShadowDialog.getLatestDialog() instanceof LoginDialog);
        ShadowDialog.getLatestDialog().dismiss();
        send(detail, "游客的话");
        assertTrue(ShadowDialog.getLatestDialog() instanceof LoginDialog);
        assertNull(started(detail));

        // A user without a phone passes the sign-in check but is sent to BoundPhoneActivity2
        // instead of posting, so the count stays at 25.
        app.signIn("3", "陈言", "");
        send(detail, "没有手机号");
        Intent bind = started(detail);
        assertEquals(BoundPhoneActivity2.class.getName(), bind.getComponent().getClassName());
        Screens.settle();
        assertEquals("评论区(25条评论)", text(detail, R.id.pinglun_num1));
        assertEquals("草稿", text(detail, R.id.text_ed));
    }

    @Test
    public void favouritesAndUnfavouritesThePost() throws Exception {
        app.signIn("1", "林木", "13800000001");
        Activity detail = open("1001");
        // shoucang_1 is the icon for a post that is not favourited, and shoucang_13 is the icon
        // after favouriting.
        assertEquals(R.mipmap.shoucang_1, icon(detail, R.id.shoucang));

        tap(detail, R.id.shoucang);
        Screens.settle();
        // The screen gets a settle and half a second of looper time before the toast and icon are
        // read.
        later(500);
        assertEquals("收藏成功", ShadowToast.getTextOfLatestToast());
        assertEquals(R.mipmap.shoucang_13, icon(detail, R.id.shoucang));
        detail = open("1001");
        assertEquals(R.mipmap.shoucang_13, icon(detail, R.id.shoucang));

        // A second tap toggles back, with the opposite toast and icon, and that state also
        // survives reopening.
        tap(detail, R.id.shoucang);
        Screens.settle();
        later(500);
        assertEquals("取消收藏", ShadowToast.getTextOfLatestToast());
        assertEquals(R.mipmap.shoucang_1, icon(detail, R.id.shoucang));
        detail = open("1001");
        assertEquals(R.mipmap.shoucang_1, icon(detail, R.id.shoucang));
    }

    @Test
    public void theSheetSharesSetsTheFontAndTurnsNightOnAndOff() throws Exception {
        Activity detail = open("1001");
        for (int platform : new int[]{R.id.wx_friend, R.id.circle_of_friends, R.id.qq_friend,
                R.id.qq_qzone, R.id.sina_weibo, R.id.douban}) {
            // Each platform gets a fresh sheet, because choosing one dismisses it, and cleared
            // toasts, so a success toast from the previous platform cannot satisfy the check.
            ShadowToast.reset();
            tap(detail, R.id.share_image);
            Dialog sheet = ShadowDialog.getLatestDialog();
            assertTrue(sheet instanceof MSDialog);
            sheet.findViewById(platform).performClick();
            Screens.settle();
            assertEquals("分享成功", ShadowToast.getTextOfLatestToast());
            assertFalse(sheet.isShowing());
        }

        tap(detail, R.id.share_image);
        ShadowDialog.getLatestDialog().findViewById(R.id.share_font).performClick();
        Dialog font = ShadowDialog.getLatestDialog();
        assertTrue(font instanceof MSFontDialog);
        // The third size tag stores 4 under detialSize (the read falls back to 2 when unset). It
        // enlarges the title to 28sp and sets the body zoom to 150 percent.
        font.findViewById(R.id.tv_tag3).performClick();
        Screens.settle();
        assertEquals(4, PreferenceUtil.getInstance().getInt("detialSize", 2));
        TextView title = (TextView) detail.findViewById(R.id.heard_title);
        assertEquals(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 28, detail.getResources().getDisplayMetrics()),
                title.getTextSize(), 0.01);
        assertEquals(150, ((WebView) detail.findViewById(R.id.show_detail_WebView)).getSettings().getTextZoom());

        tap(detail, R.id.share_image);
        // Night mode is recorded both in SkinBuilder and in the nightMode preference. It shows the
        // overlay layout and reloads the body with the dark colour.
        ShadowDialog.getLatestDialog().findViewById(R.id.share_moon).performClick();
        assertTrue(SkinBuilder.isNight() && PreferenceUtil.getInstance().getBoolean("nightMode", false));
        assertEquals(View.VISIBLE, detail.findViewById(R.id.nightMode_layout).getVisibility());
        assertTrue(page(detail).contains("#151618"));
        tap(detail, R.id.share_image);
        // A second switch turns night mode off: the overlay is hidden and the page is reloaded
        // with the light colour.
        ShadowDialog.getLatestDialog().findViewById(R.id.share_moon).performClick();
        assertFalse(SkinBuilder.isNight());
        assertEquals(View.GONE, detail.findViewById(R.id.nightMode_layout).getVisibility());
        assertTrue(page(detail).contains("#FaFaFa"));
        // split with limit -1 keeps trailing empty pieces, so the piece count minus one counts
        // every occurrence, even one at the very end of the page.
        assertEquals(1, page(detail).split("class=\"content\"", -1).length - 1); // not one more at each switch
    }

    @Test
    public void aPostWithoutTagsOrCommentsTakesNightModeAndAFirstComment() throws Exception {
        app.signIn("2", "周舟", "13800000002");
        final Activity detail = open("1025");
        // Post 1025 has neither tags nor comments, so the tag strip and the count badge start
        // hidden.
        assertEquals(View.GONE, detail.findViewById(R.id.flowLayout).getVisibility());
        assertEquals(View.GONE, detail.findViewById(R.id.pinglun_num).getVisibility());
        tap(detail, R.id.share_image);
        ShadowDialog.getLatestDialog().findViewById(R.id.share_moon).performClick();
        assertEquals(View.VISIBLE, detail.findViewById(R.id.nightMode_layout).getVisibility());
        assertEquals(View.GONE, detail.findViewById(R.id.flowLayout).getVisibility());

        send(detail, "第一条");
        // The first comment brings up the badge with 1. With nothing left to page, the load-more
        // footer stays hidden.
        Screens.waitFor(() -> text(detail, R.id.pinglun_num1).equals("评论区(1条评论)"));
        assertTrue(detail.findViewById(R.id.pinglun_num).isShown());
        assertEquals("1", text(detail, R.id.pinglun_num));
        assertEquals(View.GONE, detail.findViewById(R.id.pinglunMoreLayout).getVisibility());
    }

    @Test
    public void aKeywordLinkShowsItsCardAndOpensTheWikiEntry() throws Exception {
        Activity detail = open("1001");
        // Tapping a keyword link opens the card over the article, with the entry's title and
        // description from the server.
        tapLink(detail, "example-app://example.co.uk/wiki/" + URLEncoder.encode("供应链", "UTF-8"));
        assertEquals(View.VISIBLE, detail.findViewById(R.id.rl_wiki).getVisibility());
        assertEquals("供应链", text(detail, R.id.tv_wiki_title));
        assertEquals("供应链是从原料到用户的整条链条。", text(detail, R.id.tv_wiki_describe));

        // The card's button opens WikiDetailActivity with the word and its id, and closes the
        // card.
        tap(detail, R.id.btn_detail);
        Intent wiki = started(detail);
        assertEquals(WikiDetailActivity.class.getName(), wiki.getComponent().getClassName());
        assertEquals("供应链", wiki.getStringExtra("word"));
        assertEquals("101", wiki.getStringExtra("id"));
        assertEquals(View.GONE, detail.findViewById(R.id.rl_wiki).getVisibility());

        ((ViewGroup) detail.findViewById(R.id.flowLayout)).getChildAt(0).performClick();
        // The first tag chip leads to the same entry id. started already removed the earlier
        // intent, so this one is new.
        assertEquals("101", started(detail).getStringExtra("id"));
    }

    @Test
    public void picturesRelatedPostsAndTheAuthorOpenTheirScreens() throws Exception {
        Activity detail = open("1001");
        tap(detail, R.id.read_iamge);
        assertTrue(ShadowDialog.getLatestDialog() instanceof QuestionShowPicDialog);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        ShadowDialog.getLatestDialog().dismiss();

        // The picture link opens the list dialog holding both body pictures, positioned on the
        // tapped one, the second.
        tapLink(detail, "pic:" + app.url() + "/img/pic2.png");
        Dialog pictures = ShadowDialog.getLatestDialog();
        assertTrue(pictures instanceof ShowPicListDialog);
        ViewPager pager = (ViewPager) pictures.findViewById(R.id.viewPager);
        assertEquals(2, pager.getAdapter().getCount());
        assertEquals(1, pager.getCurrentItem());
        pictures.dismiss();

        ((ViewGroup) detail.findViewById(R.id.relate_posts_list)).getChildAt(0).performClick();
        // The first related row opens another DetailActivity for post 1002, which is then started
        // to check that it loads.
        Intent related = started(detail);
        assertEquals(DetailActivity.class.getName(), related.getComponent().getClassName());
        assertEquals("1002", related.getStringExtra("id"));
        Activity next = Launcher.start(related);
        Screens.waitFor(() -> text(next, R.id.heard_title).length() > 0);
        assertEquals("物流成本的三个来源", text(next, R.id.heard_title));

        // Tapping the author name opens that user's home page with uid 1.
        tap(detail, R.id.user_name);
        Intent author = started(detail);
        assertEquals(HomePageActivity.class.getName(), author.getComponent().getClassName());
        assertEquals("1", author.getStringExtra("uid"));
    }
}
