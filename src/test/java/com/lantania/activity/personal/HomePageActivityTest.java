/*
 * Robolectric tests cover a user's page and the screens reached from it: the profile and its
 * comments, following and unfollowing, the follow and fan lists, editing one's own profile, the
 * posts and articles tabs, the coins page and the sign-in prompt. Pages are built with
 * Robolectric's ActivityController, so pause().resume() stands in for returning to a page and
 * makes it reload. Other screens are started from the intents a page queues. Data comes from the
 * test server at app.url(), which call() also hits directly to seed comments. Rows are found by
 * their shown text through a walk of the view tree, and waitForText polls because every load
 * finishes later.
 */
package com.lantania.activity.personal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.lantania.R;
import com.lantania.activity.DetailActivity;
import com.lantania.activity.WikiDetailActivity;
import com.lantania.activity.ask.AskDetailActivity;
import com.lantania.dialog.LoginDialog;
import com.lantania.testing.AppRule;
import com.lantania.testing.Launcher;
import com.lantania.testing.Screens;
import com.lantania.view.XListView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class HomePageActivityTest {

    @Rule
    public AppRule app = new AppRule();

    @Test
    public void aUsersPageShowsThemAndTheirCommentsAndTheFollowCounts() throws Exception {
        // The viewer differs from the page's user ("1"), so the follow button shows.
        app.signIn("4", "许诺", "13800000004");
        ActivityController<HomePageActivity> page = home("1");
        Activity home = page.get();
        waitForText(home, "第21条评论：写得好。");
        // Follow and fan counts are rendered as label and number in one text, such as "关注2".
        assertTrue(Screens.texts(home).containsAll(Arrays.asList("林木", "写点行业观察", "关注2", "粉丝2", "120")));
        TextView follow = (TextView) home.findViewById(R.id.guanzhu_text);
        assertEquals("关注", follow.getText().toString());

        // The label flips at once, before the server answers; settle lets the request finish, and
        // the pause and resume reload moves the fan count from 2 to 3.
        follow.performClick();
        assertEquals("已关注", follow.getText().toString());
        Screens.settle();
        page.pause().resume();
        waitForText(home, "粉丝3");

        // A second click unfollows: the toast shows at once, and after the reload the count is
        // back to 2 and the label is reset.
        follow.performClick();
        assertEquals("取消关注", ShadowToast.getTextOfLatestToast());
        Screens.settle();
        page.pause().resume();
        waitForText(home, "粉丝2");
        assertEquals("关注", follow.getText().toString());
    }

    @Test
    public void oneEditsTheProfileFromTheOwnPageReachedByTheMenu() throws Exception {
        app.signIn("2", "周舟", "13800000002");
        Activity main = main();
        // The signed-in user's own page, reached from the menu's home row, hides the follow button
        // and shows a placeholder description.
        ActivityController<HomePageActivity> page = fromMenu(main, R.id.zhuye);
        Activity home = page.get();
        waitForText(home, "[ - 这个家伙很懒 - ]");
        assertEquals(View.GONE, home.findViewById(R.id.guanzhu_text).getVisibility());

        // The edit button opens an editor filled with the current name; saving finishes the editor
        // once the server accepts it.
        home.findViewById(R.id.bainji).performClick();
        Activity editor = Launcher.start(shadowOf(home).getNextStartedActivity());
        TextView name = (TextView) editor.findViewById(R.id.name_edt);
        assertEquals("周舟", name.getText().toString());
        name.setText("周舟舟");
        ((TextView) editor.findViewById(R.id.description_edt)).setText("爱读书");
        editor.findViewById(R.id.save_btn).performClick();
        Screens.waitFor(editor::isFinishing);
        assertEquals("修改成功", ShadowToast.getTextOfLatestToast());

        // Returning to the page reloads the profile, and the main screen's menu also shows the new
        // name.
        page.pause().resume();
        waitForText(home, "周舟舟");
        waitForText(home, "爱读书");
        main.findViewById(R.id.menu_image).performClick();
        assertEquals("周舟舟", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.menu_user_name)).getText().toString());
    }

    @Test
    public void oneSeesWhomOneFollowsUnfollowsOneAndOpensAnother() throws Exception {
        app.signIn("1", "林木", "13800000001");
        Activity home = home("1").get();
        waitForText(home, "关注2");
        home.findViewById(R.id.guanzhu).performClick();
        Activity follows = Launcher.start(shadowOf(home).getNextStartedActivity());
        waitForText(follows, "周舟");
        assertTrue(Screens.texts(follows).containsAll(Arrays.asList("我的关注", "陈言", "百科编辑")));

        // Tapping the add image on a followed row unfollows that user; a fresh list started with
        // the same uid and an empty type no longer lists them.
        View zhou = row(follows, "周舟");
        zhou.findViewById(R.id.add_img).performClick();
        Screens.settle();
        Activity again = Launcher.start(new Intent(home, FansActivity.class).putExtra("uid", "1").putExtra("type", ""));
        waitForText(again, "陈言");
        assertFalse(Screens.texts(again).contains("周舟"));

        row(again, "陈言").performClick();
        // A row opens that user's page with their uid.
        assertEquals("3", shadowOf(again).getNextStartedActivity().getStringExtra("uid"));

        home.findViewById(R.id.fensi).performClick();
        Activity fans = Launcher.start(shadowOf(home).getNextStartedActivity());
        waitForText(fans, "周舟");
        assertTrue(Screens.texts(fans).containsAll(Arrays.asList("我的粉丝", "陈言")));
        // On the fans list that row keeps its add image invisible, so it still holds its space.
        assertEquals(View.INVISIBLE, row(fans, "周舟").findViewById(R.id.add_img).getVisibility());
    }

    @Test
    public void aUsersPostsAnswersArticlesAndWikiEntriesOpenTheirScreens() throws Exception {
        app.signIn("1", "林木", "13800000001");
        Activity home = home("3").get();
        waitForText(home, "陈言");
        // The posts tab is titled "Ta的帖子", and each row opens the question screen with its own id.
        home.findViewById(R.id.wenda).performClick();
        Activity posts = Launcher.start(shadowOf(home).getNextStartedActivity());
        waitForText(posts, "怎么算门店的坪效");
        assertTrue(Screens.texts(posts).contains("Ta的帖子"));
        click(posts, "怎么算门店的坪效");
        assertOpened(posts, AskDetailActivity.class, "2003");
        click(posts, "开一家咖啡馆要多少钱");
        assertOpened(posts, AskDetailActivity.class, "2001");

        // The articles tab mixes articles and wiki entries: an article opens DetailActivity, and a
        // wiki entry opens WikiDetailActivity with its id and the word.
        home.findViewById(R.id.wenzhang).performClick();
        Activity published = Launcher.start(shadowOf(home).getNextStartedActivity());
        waitForText(published, "现金流比利润更重要");
        click(published, "现金流比利润更重要");
        assertOpened(published, DetailActivity.class, "1003");
        click(published, "现金流");
        Intent wiki = assertOpened(published, WikiDetailActivity.class, "103");
        assertEquals("现金流", wiki.getStringExtra("word"));
    }

    @Test
    public void theQuestionsAndAnswersOpenWhenTheUsersDetailsDidNotCome() throws Exception {
        // For user "99" no details arrive, yet the questions tab still opens MyAnswersActivity
        // with the uid from the page's intent.
        Activity home = home("99").get();
        Screens.settle();
        home.findViewById(R.id.wenda).performClick();
        Intent intent = shadowOf(home).getNextStartedActivity();
        assertEquals(MyAnswersActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("99", intent.getStringExtra("uid"));
    }

    @Test
    public void theCoinsPageOpensFromThePage() throws Exception {
        app.signIn("1", "林木", "13800000001");
        Activity home = home("1").get();
        home.findViewById(R.id.jinbi_layout).performClick();
        Activity coins = Launcher.start(shadowOf(home).getNextStartedActivity());
        assertTrue(Screens.texts(coins).containsAll(Arrays.asList("如何获取金币", "每日登录", "+5 金币")));
    }

    @Test
    public void followingAsksToSignInAndAReturnReloadsTheFirstPageOfComments() throws Exception {
        // Signed out, following brings up the LoginDialog and leaves the label as it was.
        Activity home = home("1").get();
        waitForText(home, "林木");
        home.findViewById(R.id.guanzhu_text).performClick();
        Dialog login = ShadowDialog.getLatestDialog();
        assertTrue(login instanceof LoginDialog && login.isShowing());
        assertEquals("关注", ((TextView) home.findViewById(R.id.guanzhu_text)).getText().toString());

        // Thirteen more comments are posted straight to the server so this user's comments run
        // past one page.
        for (int i = 0; i < 13; i++) {
            call("action=pub_comment&type=post&object_id=1003&uid=1&content=" + URLEncoder.encode("又一条" + i, "UTF-8"));
        }
        ActivityController<HomePageActivity> page = home("1");
        XListView list = (XListView) page.get().findViewById(R.id.listView);
        // The first page holds 20 comments; one load-more brings the count to 21, and a return to
        // the page reloads only the first page, dropping back to 20.
        Screens.waitFor(() -> comments(list) == 20);
        page.get().onLoadMore();
        Screens.waitFor(() -> comments(list) == 21);
        page.pause().resume();
        Screens.settle();
        assertEquals(20, comments(list));
    }

    /**
     * setup() creates, starts and resumes the page and makes it visible; the controller is
     * returned so tests can drive its lifecycle later.
     */
    private ActivityController<HomePageActivity> home(String uid) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), HomePageActivity.class).putExtra("uid", uid);
        return Robolectric.buildActivity(HomePageActivity.class, intent).setup();
    }

    /**
     * The launcher, the intro's last page and then the main screen; unlike MenuDialogTest.main it
     * does not wait for the columns.
     */
    private static Activity main() throws Exception {
        Activity intro = Launcher.launch();
        Launcher.lastIntroPage(intro);
        return Launcher.enter(intro);
    }

    /** Taps a row of the main screen's menu and starts, shown, the screen it opens. */
    private static ActivityController<HomePageActivity> fromMenu(Activity main, int row) {
        main.findViewById(R.id.menu_image).performClick();
        ShadowDialog.getLatestDialog().findViewById(row).performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        return Robolectric.buildActivity(HomePageActivity.class, intent).setup();
    }

    private static int comments(XListView list) {
        // Counts only the data rows: an adapter count of 22 with one header and one footer gives
        // 20.
        return list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
    }

    /**
     * Polls until some TextView on the screen shows exactly this text.
     */
    private static void waitForText(Activity activity, String text) throws Exception {
        Screens.waitFor(() -> Screens.texts(activity).contains(text));
    }

    /** The list or grid row that shows the text. */
    private static View row(Activity activity, String text) {
        // Climbs from the matching text to the direct child of the list or grid; the text must be
        // present, since a null from find would end the climb with an exception.
        View view = find(activity.getWindow().getDecorView(), text);
        while (!(view.getParent() instanceof AdapterView)) {
            view = (View) view.getParent();
        }
        return view;
    }

    /** Taps the row that shows the text, once it is there (each tab loads on its own). */
    private static void click(Activity activity, String text) throws Exception {
        waitForText(activity, text);
        row(activity, text).performClick();
    }

    private static View find(View view, String text) {
        // Depth-first, parent before children: returns the first TextView whose whole text equals
        // the given one, or null if none does.
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static Intent assertOpened(Activity from, Class<?> screen, String id) {
        // Takes the next queued intent, checks its target class and "id" extra, and returns it for
        // further checks.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        assertEquals(id, intent.getStringExtra("id"));
        return intent;
    }

    private void call(String query) throws Exception {
        // Sends a GET to the test server's versioned API path and reads the whole body so the
        // request completes; the response is ignored.
        try (InputStream in = new URL(app.url() + "/v3.4/?" + query).openStream()) {
            in.readAllBytes();
        }
    }
}
