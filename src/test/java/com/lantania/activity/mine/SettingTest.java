/*
 * Robolectric tests drive the settings screen, reached through the main screen's side menu, and
 * check each of its rows: the cache size and clearing it, the article text size, the agreement and
 * privacy pages, the feedback form, the no-pictures-off-Wi-Fi switch and the about screen. Every
 * test walks its own path from the launcher through settings(), which reuses MenuDialogTest's
 * public helpers. Screens are not switched automatically. A tap only queues an intent on the
 * shadow activity, and Launcher.start brings up the next screen when a test needs it. Work that
 * finishes later, such as clearing the cache or sending feedback, is awaited with Screens.waitFor
 * polling a condition.
 */
package com.lantania.activity.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Environment;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.lantania.R;
import com.lantania.activity.WebViewActivity;
import com.lantania.dialog.MenuDialogTest;
import com.lantania.testing.AppRule;
import com.lantania.testing.Launcher;
import com.lantania.testing.Screens;
import com.lantania.utils.preference.PreferenceUtil;
import com.lantania.view.DetialWebView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.RandomAccessFile;

@RunWith(RobolectricTestRunner.class)
public class SettingTest {

    @Rule
    public AppRule app = new AppRule();

    /** The settings screen, opened from the side menu of the main screen. */
    private static Activity settings() throws Exception {
        // Goes the whole way from launch: main() passes the intro and waits for the columns, then
        // the menu's settings row is tapped and the queued intent is started as a live activity.
        Activity main = MenuDialogTest.main();
        MenuDialogTest.menu(main).findViewById(R.id.setting_layout).performClick();
        return Launcher.start(shadowOf(main).getNextStartedActivity());
    }

    /**
     * Returns the intent the click queued, or null if it started nothing; getNextStartedActivity
     * also removes it from the shadow's queue, so each call sees the next one.
     */
    private static Intent tap(Activity screen, int id) {
        screen.findViewById(id).performClick();
        return shadowOf(screen).getNextStartedActivity();
    }

    private static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /**
     * Tells which switch picture shows by the resource the drawable was created from, so tests
     * compare it with the open and closed mipmaps.
     */
    private static int switchArt(Activity settings) {
        ImageView image = (ImageView) settings.findViewById(R.id.WIFI_iamge);
        return shadowOf(image.getDrawable()).getCreatedFromResId();
    }

    /** The page the article view builds for a post with a picture. */
    private static String page(Activity screen) {
        // A fresh article view is built on each call, so it follows the preference as it stands
        // now; the HTML it hands to loadDataWithBaseURL is what the tests search for the image
        // onload hook.
        DetialWebView web = new DetialWebView(screen);
        web.setText("<p><img src=\"pic1.png\"></p>");
        return shadowOf(web).getLastLoadDataWithBaseURL().data;
    }

    @Test
    public void theSettingsRowsWork() throws Exception {
        // Seeds exactly 1024 * 1024 bytes in the app's external folder so the size row has a known
        // value, shown as "1 MB".
        File cache = new File(Environment.getExternalStorageDirectory() + "/lantania/");
        cache.mkdirs();
        // setLength grows the file without writing; try-with-resources closes it before the
        // settings screen measures the folder.
        try (RandomAccessFile file = new RandomAccessFile(new File(cache, "pic.jpg"), "rw")) {
            file.setLength(1024 * 1024);
        }
        final Activity settings = settings();
        assertEquals("1 MB", text(settings, R.id.huan_text));
        settings.findViewById(R.id.huan_layout).performClick();
        // Clearing asks for confirmation first; the newest dialog is that prompt, and its confirm
        // button starts the clearing.
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertEquals("确定清除缓存吗？", ((TextView) confirm.findViewById(R.id.title)).getText().toString());
        confirm.findViewById(R.id.queding).performClick();
        // Clearing finishes later, so the row is polled until it reads "0 MB"; only then are the
        // toast and the folder checked, and the folder itself is gone, not just emptied.
        Screens.waitFor(() -> "0 MB".equals(text(settings, R.id.huan_text)));
        assertEquals("缓存已清除", ShadowToast.getTextOfLatestToast());
        assertFalse(cache.exists());

        assertEquals("标准", text(settings, R.id.ziti_text));
        settings.findViewById(R.id.ziti_layout).performClick();
        TextView biggest = (TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_tag3);
        biggest.performClick();
        // The row takes the chosen tag's own label; the next lines pin that label and the stored
        // value.
        Screens.waitFor(() -> biggest.getText().toString().equals(text(settings, R.id.ziti_text)));
        assertEquals("更大", text(settings, R.id.ziti_text));
        // The largest tag is stored as 4 under detialSize; the 2 passed here is only the fallback
        // for a missing key.
        assertEquals(4, PreferenceUtil.getInstance().getInt("detialSize", 2));

        // The agreement and privacy rows both open the web page screen; the url extras differ only
        // in their fragment, and the title travels in the "text" extra.
        Intent agreement = tap(settings, R.id.xieyi);
        assertEquals("http://www.service.example/about?from=app#node2", agreement.getStringExtra("url"));
        Activity page = Launcher.start(agreement);
        assertEquals("用户协议", text(page, R.id.header_title));
        // The page screen loads exactly the url it was given.
        assertEquals(agreement.getStringExtra("url"), shadowOf((WebView) page.findViewById(R.id.webView)).getLastLoadedUrl());
        Intent privacy = tap(settings, R.id.yinsi);
        assertEquals(WebViewActivity.class.getName(), privacy.getComponent().getClassName());
        assertEquals("隐私政策", privacy.getStringExtra("text"));
        assertEquals("http://www.service.example/about?from=app#node1", privacy.getStringExtra("url"));

        // The about row's label carries the app version here; the about screen itself shows it in
        // another format.
        assertEquals(FeedBackAcitivity.class.getName(), tap(settings, R.id.yijian).getComponent().getClassName());
        assertEquals("当前版本 v3.4", text(settings, R.id.guanyu_text));
    }

    @Test
    public void noPicturesOffWifiIsKeptAndTheArticleViewFollowsIt() throws Exception {
        // Off at first: closed switch art, and the article HTML has no init(0) onload hook.
        Activity settings = settings();
        assertEquals(R.mipmap.icon_switch_close, switchArt(settings));
        assertFalse(page(settings).contains("onload='init(0)'"));

        // Each tap flips the stored flag and the art; an article view built afterwards picks up
        // the hook.
        settings.findViewById(R.id.WIFI_iamge).performClick();
        assertTrue(PreferenceUtil.getInstance().isWIFI_IMAGE());
        assertEquals(R.mipmap.icon_switch_open, switchArt(settings));
        assertTrue(page(settings).contains("onload='init(0)'"));
        // A new settings instance started from the same intent also shows the open art, so the
        // switch is read back from stored state.
        assertEquals(R.mipmap.icon_switch_open, switchArt(Launcher.start(settings.getIntent())));

        settings.findViewById(R.id.WIFI_iamge).performClick();
        assertFalse(PreferenceUtil.getInstance().isWIFI_IMAGE());
        assertEquals(R.mipmap.icon_switch_close, switchArt(settings));
    }

    @Test
    public void feedbackChecksItsFieldsAndIsSent() throws Exception {
        // An empty comment is refused first, then a contact that is neither a phone number nor an
        // email; each refusal only shows a toast and keeps the screen.
        final Activity feedback = Launcher.start(tap(settings(), R.id.yijian));
        EditText comment = (EditText) feedback.findViewById(R.id.feed_et1);
        EditText contact = (EditText) feedback.findViewById(R.id.feed_et2);
        feedback.findViewById(R.id.feed_send).performClick();
        assertEquals("请输入内容", ShadowToast.getTextOfLatestToast());
        comment.setText("夜间模式很好用");
        contact.setText("abc");
        feedback.findViewById(R.id.feed_send).performClick();
        assertEquals("手机号/邮箱输入错误!", ShadowToast.getTextOfLatestToast());

        contact.setText("reader@mail.example");
        feedback.findViewById(R.id.feed_send).performClick();
        // Sending completes later; the screen finishing is the sign of success, checked before the
        // toast.
        Screens.waitFor(() -> feedback.isFinishing());
        assertEquals("发送成功，感谢您的反馈！", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aFailedFeedbackTakesTheLoadingAway() throws Exception {
        final Activity feedback = Launcher.start(tap(settings(), R.id.yijian));
        // spaces pass the screen's check; the server refuses them
        ((EditText) feedback.findViewById(R.id.feed_et1)).setText("   ");
        feedback.findViewById(R.id.feed_send).performClick();
        // Sending shows the managed dialog with id 1 as its loading indicator.
        assertTrue(shadowOf(feedback).getDialogById(1).isShowing());
        // The send button being enabled again marks the end of the failed request.
        Screens.waitFor(() -> feedback.findViewById(R.id.feed_send).isEnabled());
        assertEquals("发送失败，请重试", ShadowToast.getTextOfLatestToast());
        // Robolectric's removeDialog forgets the managed dialog (Android's also dismisses it)
        assertNull(shadowOf(feedback).getDialogById(1));
        assertFalse(feedback.isFinishing());
    }

    @Test
    public void aboutShowsThePackagesVersion() throws Exception {
        // The about screen labels the same version as "Version", unlike the settings row.
        Activity about = Launcher.start(tap(settings(), R.id.guanyu));
        assertEquals("Version 3.4", text(about, R.id.tv_versions));
    }
}
