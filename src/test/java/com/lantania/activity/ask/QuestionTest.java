/*
 * Robolectric tests for the question screen, opened by id and read once loading ends. They cover
 * the question's text and its collapsed then expanded pictures, answer rows with paged comments,
 * the share dialog, an unknown id, the picture viewer and its turn, following that needs sign-in
 * and toggles on the server, and reaching the screen from a comment shown by PinglunAdapter. The
 * follow test advances the main looper in fixed steps, so its toast checks depend on when each
 * delayed task runs.
 */
package com.lantania.activity.ask;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;

import com.lantania.R;
import com.lantania.adapter.PinglunAdapter;
import com.lantania.bean.Answer_content_array;
import com.lantania.bean.PinglunItem;
import com.lantania.dialog.LoginDialog;
import com.lantania.dialog.MSDialog;
import com.lantania.dialog.QuestionShowPicDialog;
import com.lantania.network.ParserJson;
import com.lantania.testing.AppRule;
import com.lantania.testing.Launcher;
import com.lantania.testing.Screens;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class QuestionTest {

    @Rule
    public AppRule app = new AppRule();

    @Test
    public void aQuestionShowsItsTextPicturesAnswersAndCommentsAndPagesTheComments() throws Exception {
        // 21 comments on answer 3002 give its row one full page of 20 and one more to fetch.
        for (int i = 1; i <= 21; i++) {
            AskScreens.call("action", "reply_answer", "aid", "3002", "uid", "2", "content", "评论" + i);
        }
        final Activity ask = AskScreens.question("2001");
        List<String> texts = Screens.texts(ask);
        assertTrue(texts.contains("开一家咖啡馆要多少钱"));
        assertTrue(texts.contains("开一家咖啡馆要多少钱？想听听大家的经验。"));
        assertTrue(texts.contains("小店的供应链怎么做"));
        ListView content = (ListView) ask.findViewById(R.id.content_listView);
        // The content list shows one item until gengd_la expands it to three, with item 1 being a
        // picture served from the app's server.
        assertEquals(1, content.getAdapter().getCount());
        ask.findViewById(R.id.gengd_la).performClick();
        assertEquals(3, content.getAdapter().getCount());
        assertEquals(app.url() + "/img/pic1.png", ((Answer_content_array) content.getAdapter().getItem(1)).getP_con());

        assertEquals(3, AskScreens.answers(ask));
        View second = AskScreens.row(ask, 1);
        // The second answer's row shows its author, the "2楼" floor label and its text.
        assertTrue(Screens.texts(second).containsAll(java.util.Arrays.asList("陈言", "2楼", "回答3002：从经验看，要先算清成本。")));
        ListView comments = (ListView) second.findViewById(R.id.pinglun_listView);
        assertEquals(20, comments.getAdapter().getCount());
        // With 20 of 21 comments shown, the more-layout is visible; after the extra page arrives,
        // a fresh row hides it.
        assertEquals(View.VISIBLE, second.findViewById(R.id.pinglunMoreLayout).getVisibility());
        second.findViewById(R.id.pinglunMoreLayout).performClick();
        Screens.waitFor(() -> AskScreens.answer(ask, 1).getComment_list().size() == 21);
        assertEquals("评论21", AskScreens.answer(ask, 1).getComment_list().get(20).getComment_content());
        assertEquals(View.GONE, AskScreens.row(ask, 1).findViewById(R.id.pinglunMoreLayout).getVisibility());

        ask.findViewById(R.id.share_image).performClick();
        Dialog share = ShadowDialog.getLatestDialog();
        assertTrue(share instanceof MSDialog);
        // Sharing opens an MSDialog with ll_tag7 hidden.
        assertEquals(View.GONE, share.findViewById(R.id.ll_tag7).getVisibility());

        Activity unknown = AskScreens.question("999");
        // An id the server doesn't know shows null_post.
        assertEquals(View.VISIBLE, unknown.findViewById(R.id.null_post).getVisibility());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void aPictureOfTheQuestionOpensLargeAndTurns() throws Exception {
        Activity ask = AskScreens.question("2001");
        ask.findViewById(R.id.gengd_la).performClick();
        ListView content = (ListView) ask.findViewById(R.id.content_listView);
        // Clicking the picture of content item 1 opens a QuestionShowPicDialog.
        content.getAdapter().getView(1, null, content).findViewById(R.id.image1).performClick();
        Dialog viewer = ShadowDialog.getLatestDialog();
        assertTrue(viewer instanceof QuestionShowPicDialog);
        final ImageView photo = (ImageView) viewer.findViewById(R.id.photoView);
        // The wait ends once the drawable is not a BitmapDrawable, or once its bitmap is 240 wide.
        Screens.waitFor(() -> !(photo.getDrawable() instanceof BitmapDrawable) // past the placeholder
                || ((BitmapDrawable) photo.getDrawable()).getBitmap().getWidth() == 240);
        // After header_right_image turns the picture, the drawable is a bitmap 160 wide.
        viewer.findViewById(R.id.header_right_image).performClick();
        assertTrue(photo.getDrawable() instanceof BitmapDrawable);
        assertEquals(160, ((BitmapDrawable) photo.getDrawable()).getBitmap().getWidth());
    }

    @Test
    public void followingAQuestionNeedsSignInAndTogglesOnTheServer() throws Exception {
        // Without sign-in, the follow star opens a LoginDialog instead of calling the server.
        AskScreens.question("2002").findViewById(R.id.shoucang).performClick();
        assertTrue(ShadowDialog.getLatestDialog() instanceof LoginDialog);

        app.signIn("1", "林木", "13800000001");
        Activity ask = AskScreens.question("2002");
        AskScreens.row(ask, 0).findViewById(R.id.huifu_zan_latout).performClick(); // its 900 ms outlast the follow's
        ask.findViewById(R.id.shoucang).performClick();
        // Advancing 500 ms runs the follow's delayed toast, and the check comes before the like's
        // later task runs in the second 500 ms step.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertEquals(ask.getString(R.string.ask_detail_string5), ShadowToast.getTextOfLatestToast());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        // The server is then asked as user 1 until it reports the question as followed.
        Screens.waitFor(() -> AskScreens.call("action", "question", "id", "2002", "uid", "1").contains("\"has_follow\":\"1\""));

        ask = AskScreens.question("2002");
        ImageView star = (ImageView) ask.findViewById(R.id.shoucang);
        // A followed question shows the shoucang_13 star, and clicking it unfollows with the
        // ask_detail_string6 toast.
        assertEquals(R.mipmap.shoucang_13, shadowOf(star.getDrawable()).getCreatedFromResId());
        star.performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertEquals(ask.getString(R.string.ask_detail_string6), ShadowToast.getTextOfLatestToast());
        Screens.waitFor(() -> AskScreens.call("action", "question", "id", "2002", "uid", "1").contains("\"has_follow\":\"0\""));
    }

    @Test
    public void aCommentOnAnAnswerOpensTheAnswersQuestion() throws Exception {
        // as a user's comment list (HomePageActivity) shows it, with its source
        Activity home = Robolectric.buildActivity(Activity.class).setup().get();
        PinglunItem onAnswer = ParserJson.getInstance().getcomment_view(
                AskScreens.call("action", "comment_view", "comment_id", "5029", "uid", "1"));
        assertEquals("开一家咖啡馆要多少钱", onAnswer.getComment_object_title());
        // The adapter is built with true and given the comment parsed from the server's
        // comment_view JSON, which carries the answer's question title.
        PinglunAdapter adapter = new PinglunAdapter(home, true);
        adapter.setData(Collections.singletonList(onAnswer));
        adapter.getView(0, null, new FrameLayout(home)).findViewById(R.id.postSourceView).performClick();
        Intent intent = shadowOf(home).getNextStartedActivity();
        assertEquals(AskDetailActivity.class.getName(), intent.getComponent().getClassName());
        Activity ask = Launcher.start(intent);
        // The launched screen loads the question that the answer belongs to, with its three
        // answers.
        Screens.waitFor(() -> AskScreens.answers(ask) == 3);
    }
}
