/*
 * Tests the comment screens under Robolectric: an entry's paged comment list, one comment's detail
 * with its replies, replying, and likes, signed in or not. Data is seeded through the stub server
 * over HTTP, as another user's app would send it. Some tests also hand JSON straight to a screen's
 * success callback. The static helpers comments, detail, count and comment open and read these
 * screens; WikiDetailActivityTest reuses count and comment. The row helper only finds rows that
 * are attached, so each test settles layout before it looks for one.
 */
package com.lantania.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.lantania.R;
import com.lantania.activity.login.LoginActivity;
import com.lantania.bean.PinglunItem;
import com.lantania.dialog.LoginDialog;
import com.lantania.dialog.ReplyEditDialog;
import com.lantania.testing.AppRule;
import com.lantania.testing.Launcher;
import com.lantania.testing.Screens;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.net.URL;
import java.net.URLEncoder;
import java.util.concurrent.TimeUnit;

/** A wiki entry's comment list, one comment with its replies, replies and likes. */
@RunWith(RobolectricTestRunner.class)
public class PinglunTest {

    @Rule
    public AppRule app = new AppRule();

    /** The text of the i-th comment in a comment list. */
    static String comment(ListView list, int i) {
        // Reads the bean behind the row, offset past the headers, so that it does not depend on
        // which rows are laid out.
        return ((PinglunItem) list.getItemAtPosition(list.getHeaderViewsCount() + i)).getComment_content();
    }

    static int count(ListView list) {
        // Data rows only, without the list's header and footer views.
        return list.getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
    }

    /** The shown row (or reply row) whose text view has that text. */
    static View row(ListView list, int textId, String text) {
        // Only attached children are searched, and a child that lacks the text view (a header or
        // footer) is skipped through the null check.
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView view = (TextView) list.getChildAt(i).findViewById(textId);
            if (view != null && view.getText().toString().equals(text)) {
                return list.getChildAt(i);
            }
        }
        throw new AssertionError("no row " + text);
    }

    /** Sends an action to the stub server, as another user's app would. */
    void send(String query, String content) throws Exception {
        // Only the content is URL-encoded; the query is passed as written, so callers must give it
        // encoded already.
        try (InputStream in = new URL(app.url() + "/?" + query + "&content=" + URLEncoder.encode(content, "UTF-8"))
                .openStream()) {
            // openStream sends the request, and reading one byte waits until the server has begun
            // its answer, so the action is done before the test goes on.
            in.read();
        }
    }

    /** The entry's comment list, reached from its comment icon. */
    static ListView comments(String word, String id) throws Exception {
        // Goes the way a user does: open the entry, then tap its comment icon and launch the
        // intent it recorded.
        Activity wiki = WikiDetailActivityTest.open(word, id);
        wiki.findViewById(R.id.pinglun).performClick();
        Activity list = Launcher.start(shadowOf(wiki).getNextStartedActivity());
        // The list is ready once the loading view is hidden, whether it shows rows or the empty
        // view.
        Screens.waitFor(() -> list.findViewById(R.id.loadingView).getVisibility() == View.GONE);
        return (ListView) list.findViewById(R.id.listView);
    }

    /** Opens one comment as the messages screen does. */
    static Activity detail(String id, String objectId, String title, String type) throws Exception {
        // The same extras the messages screen sends; url is left empty.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PinglunDetailActivity.class);
        intent.putExtra("id", id);
        intent.putExtra("Object_id", objectId);
        intent.putExtra("title", title);
        intent.putExtra("type", type);
        intent.putExtra("url", "");
        Activity detail = Launcher.start(intent);
        // The commenter's name is filled in only after the comment has loaded.
        Screens.waitFor(() -> ((TextView) detail.findViewById(R.id.pinglun_name)).length() > 0);
        return detail;
    }

    /**
     * Every event carries the down time as its event time, and the drag runs 300 pixels in
     * 20-pixel steps.
     */
    static void pull(View view) {
        long start = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(start, start, MotionEvent.ACTION_DOWN, 100, 100, 0));
        for (int y = 100; y <= 400; y += 20) {
            view.dispatchTouchEvent(MotionEvent.obtain(start, start, MotionEvent.ACTION_MOVE, 100, y, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(start, start, MotionEvent.ACTION_UP, 100, 400, 0));
    }

    @Test
    public void theCommentListPagesRefreshesAndShowsItsEmptyView() throws Exception {
        // Entry 101 already has 2 comments, so after 21 more it has 23: a first page of 20, and 3
        // more loaded by the footer.
        for (int i = 1; i <= 21; i++) {
            send("action=pub_comment&type=baike&object_id=101&uid=2", "评论" + i);
        }
        final ListView list = comments("供应链", "101");
        assertEquals(20, count(list));
        list.findViewById(R.id.xlistview_footer_content).performClick();
        Screens.waitFor(() -> count(list) == 23);
        assertEquals("没有更多了",
                ((TextView) list.findViewById(R.id.xlistview_footer_hint_textview)).getText().toString());
        pull(list);
        // The refresh replaces the list with page 1 again, so the count drops back to 20.
        Screens.waitFor(() -> count(list) == 20);

        // Entry 102 has no comments, so the list is hidden and its sibling empty view is shown.
        ListView none = comments("物流", "102");
        assertEquals(View.GONE, none.getVisibility());
        assertEquals(View.VISIBLE, ((View) none.getParent()).findViewById(R.id.null_pinglun).getVisibility());
    }

    @Test
    public void aCommentShowsItsRepliesAndSourceAndTakesLikes() throws Exception {
        app.signIn("4", "许诺", "13800000004");
        Activity detail = detail("5001", "1001", "小店的供应链怎么做", "post");
        assertEquals("第1条评论：写得好。", ((TextView) detail.findViewById(R.id.pingl_content)).getText().toString());
        ListView replies = (ListView) detail.findViewById(R.id.huifulist);
        assertEquals(2, replies.getCount());
        Screens.settle();
        View reply = row(replies, R.id.huifu_content, "回复@周舟：补充一点");

        TextView likes = (TextView) detail.findViewById(R.id.pingl_zan_num);
        // An empty like count shows as blank, not "0".
        assertEquals("", likes.getText().toString());
        detail.findViewById(R.id.zan_iamge).performClick();
        assertEquals("1", likes.getText().toString());
        // A second like is refused with a toast and the count stays at 1.
        detail.findViewById(R.id.zan_iamge).performClick();
        assertEquals("你已经赞过了", ShadowToast.getTextOfLatestToast());
        // The reply's like reaches its count only through a delayed post, so the looper is
        // advanced a second before waiting.
        reply.findViewById(R.id.huifu_zan_iamge).performClick();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        Screens.waitFor(() -> "1".equals(((TextView) row(replies, R.id.huifu_content, "回复@周舟：补充一点")
                .findViewById(R.id.huifu_zan_num)).getText().toString()));

        // the likes were stored
        Activity again = detail("5001", "1001", "小店的供应链怎么做", "post");
        assertEquals("1", ((TextView) again.findViewById(R.id.pingl_zan_num)).getText().toString());
        ListView replies2 = (ListView) again.findViewById(R.id.huifulist);
        Screens.settle();
        assertEquals("1", ((TextView) row(replies2, R.id.huifu_content, "回复@周舟：补充一点")
                .findViewById(R.id.huifu_zan_num)).getText().toString());

        // The source link of a post comment opens the post itself with the comment's object id.
        again.findViewById(R.id.postSourceView).performClick();
        Intent source = shadowOf(again).getNextStartedActivity();
        assertEquals(DetailActivity.class.getName(), source.getComponent().getClassName());
        assertEquals("1001", source.getStringExtra("id"));
    }

    @Test
    public void repliesToACommentOrAReplyShowUnderItWithTheName() throws Exception {
        app.signIn("1", "林木", "13800000001");
        Activity detail = detail("5027", "101", "供应链", "baike");
        detail.findViewById(R.id.pinglun2).performClick();
        Dialog sheet = ShadowDialog.getLatestDialog();
        assertTrue(sheet instanceof ReplyEditDialog);
        // Replying to the comment itself puts the commenter's name in the hint.
        assertEquals("回复@周舟：", ((TextView) sheet.findViewById(R.id.pinglun_edit)).getHint().toString());
        ((TextView) sheet.findViewById(R.id.pinglun_edit)).setText("同意");
        sheet.findViewById(R.id.send_text).performClick();
        final ListView replies = (ListView) detail.findViewById(R.id.huifulist);
        // Waiting on both the count and the children makes sure the new reply row is laid out
        // before row searches for it.
        Screens.waitFor(() -> replies.getCount() == 1 && replies.getChildCount() == 1);
        // Tapping a reply's time opens a reply to that reply; the stored text gets the "@name" of
        // the reply's author.
        row(replies, R.id.huifu_content, "同意").findViewById(R.id.huifu_time).performClick();
        sheet = ShadowDialog.getLatestDialog();
        ((TextView) sheet.findViewById(R.id.pinglun_edit)).setText("再补充");
        sheet.findViewById(R.id.send_text).performClick();
        Screens.waitFor(() -> replies.getCount() == 2 && replies.getChildCount() == 2);
        row(replies, R.id.huifu_content, "回复@林木：再补充");

        // from a row of the entry's comment list
        final ListView list = comments("供应链", "101");
        Screens.settle();
        // Tapping a comment row in the entry's list opens the reply sheet for that comment.
        row(list, R.id.pingl_content, "词条很清楚2").performClick();
        sheet = ShadowDialog.getLatestDialog();
        ((TextView) sheet.findViewById(R.id.pinglun_edit)).setText("说得对");
        sheet.findViewById(R.id.send_text).performClick();
        Screens.waitFor(() -> Screens.texts(list).contains("说得对"));

        // all three are stored, the reply to a reply with its "@name"
        ListView again = comments("供应链", "101");
        Screens.settle();
        ListView under = (ListView) row(again, R.id.pingl_content, "词条很清楚1").findViewById(R.id.huifulist);
        row(under, R.id.huifu_content, "同意");
        row(under, R.id.huifu_content, "回复@林木：再补充");
        assertTrue(Screens.texts(again).contains("说得对"));
    }

    /** A comment as a server may send it: the like counts empty and no like flag, on it and on its reply. */
    static final String BARE = "{\"comment_ID\":\"5027\",\"comment_content\":\"词条很清楚1\",\"display_name\":\"周舟\","
            + "\"comment_date\":\"2026-11-27 10:00:00\",\"dig_count\":\"\",\"replys\":[{\"comment_ID\":\"5033\","
            + "\"comment_content\":\"还没有人赞\",\"display_name\":\"陈言\",\"dig_count\":\"\"}]}";

    @Test
    public void anEmptyLikeCountOrNoLikeFlagReadsAsNoLikes() throws Exception {
        app.signIn("4", "许诺", "13800000004");
        ListView list = comments("供应链", "101");
        ((PinglunActivity) list.getContext()).onSuccess(2009, "{\"isError\":\"0\",\"data\":{\"new_comments\":[" + BARE + "]}}");
        Screens.settle();
        ListView under = (ListView) row(list, R.id.pingl_content, "词条很清楚1").findViewById(R.id.huifulist);
        row(under, R.id.huifu_content, "还没有人赞").findViewById(R.id.huifu_zan_iamge).performClick();
        // An empty count liked once becomes "1" in the reply bean itself.
        assertEquals("1", ((PinglunItem) list.getItemAtPosition(list.getHeaderViewsCount())).getReplys().get(0).getDig_count());

        PinglunDetailActivity detail = (PinglunDetailActivity) detail("5027", "101", "供应链", "baike");
        // The same bare comment, given to the detail screen's success callback.
        detail.onSuccess(2047, "{\"isError\":\"0\",\"data\":" + BARE + "}");
        Screens.settle();
        detail.findViewById(R.id.zan_iamge).performClick();
        assertEquals("1", ((TextView) detail.findViewById(R.id.pingl_zan_num)).getText().toString());
        final ListView replies = (ListView) detail.findViewById(R.id.huifulist);
        row(replies, R.id.huifu_content, "还没有人赞").findViewById(R.id.huifu_zan_iamge).performClick();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        Screens.waitFor(() -> "1".equals(((TextView) row(replies, R.id.huifu_content, "还没有人赞")
                .findViewById(R.id.huifu_zan_num)).getText().toString()));
    }

    @Test
    public void likesWhenSignedOutAskToSignIn() throws Exception {
        // No sign-in here; the reply is seeded as another user.
        send("action=reply&comment_id=5027&uid=3", "我也觉得");
        ListView list = comments("供应链", "101");
        Screens.settle();
        View comment = row(list, R.id.pingl_content, "词条很清楚1");
        // A signed-out like on a comment opens the login dialog.
        comment.findViewById(R.id.zan_iamge).performClick();
        assertTrue(ShadowDialog.getLatestDialog() instanceof LoginDialog);

        ListView under = (ListView) comment.findViewById(R.id.huifulist);
        // A signed-out like on a reply starts the login screen directly instead, and launching it
        // shows that screen.
        row(under, R.id.huifu_content, "我也觉得").findViewById(R.id.huifu_zan_iamge).performClick();
        Intent login = shadowOf((Activity) list.getContext()).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        assertTrue(Screens.texts(Launcher.start(login)).contains("登录"));
    }
}
