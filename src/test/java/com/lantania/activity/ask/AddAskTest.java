/*
 * Robolectric tests that drive the question-posting screen from start to finish: a signed-in user
 * types a title and description, picks pictures in the picker activity, deletes one in the viewer,
 * and sends. The result is then read back from the question screen and from the server's JSON.
 * Each child activity is launched from the intent the posting screen started, clicked through, and
 * its result code and intent are handed back with receiveResult, so those three steps must run in
 * that order. The second test covers the empty-field toasts, the title counter, and a title that
 * is too long.
 */
package com.lantania.activity.ask;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.GridView;
import android.widget.TextView;

import com.lantania.R;
import com.lantania.testing.AppRule;
import com.lantania.testing.Launcher;
import com.lantania.testing.Screens;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

/**
 * Native graphics mode makes the Bitmap creation and PNG encoding in AskScreens.picture produce
 * real image files for the picker to list.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AddAskTest {

    @Rule
    public AppRule app = new AppRule();

    private static Activity addAsk() throws Exception {
        return Launcher.start(new Intent(RuntimeEnvironment.getApplication(), AddAskActivity.class));
    }

    /**
     * setText fires the screens' text listeners, so the title counter in num_text updates as soon
     * as this returns.
     */
    private static void type(Activity add, String title, String text) {
        ((TextView) add.findViewById(R.id.cont_edt)).setText(title);
        ((TextView) add.findViewById(R.id.miaoshu_text)).setText(text);
    }

    /** The first view of that class under the root. */
    private static <T extends View> T find(View root, Class<T> type) {
        // A depth-first search that checks the root itself first, so a root of the wanted class is
        // returned at once.
        if (type.isInstance(root)) {
            return type.cast(root);
        }
        // Leaf views fail the instanceof test and skip the loop; a miss anywhere returns null, and
        // the caller then fails on its next call.
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            T found = find(((ViewGroup) root).getChildAt(i), type);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    @Test
    public void askingWithPicturesPickedViewedAndDeletedAddsTheQuestion() throws Exception {
        app.signIn("2", "周舟", "13800000002");
        // Two pictures in the pictures folder are what the picker lists, which is why its grid
        // holds exactly 2 items.
        AskScreens.picture("a.png", 300, 300);
        AskScreens.picture("b.png", 600, 300);
        Activity add = addAsk();
        type(add, "社区团购怎么起步", "想在小区里试试。");
        add.findViewById(R.id.add_Image).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(add).getNextStartedActivityForResult();
        // The posting screen asks the picker for at most 4 pictures.
        assertEquals(4, pick.intent.getIntExtra("max_num", 0));
        Activity picker = Launcher.start(pick.intent);
        // The picker's views are found by class, the first GridView and, below, the first Button,
        // rather than by id.
        GridView photos = find(picker.getWindow().getDecorView(), GridView.class);
        assertEquals(2, photos.getAdapter().getCount());
        photos.performItemClick(null, 0, 0);
        photos.performItemClick(null, 1, 0);
        // The first Button in the picker ends the pick and sets the result that is delivered back
        // on the next line.
        find(picker.getWindow().getDecorView(), Button.class).performClick();
        shadowOf(add).receiveResult(pick.intent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());

        GridView grid = (GridView) add.findViewById(R.id.image_grid);
        // There are 3 cells: the two picked pictures plus one further cell.
        assertEquals(3, grid.getAdapter().getCount());
        // Item 1 is saved so that, once item 0 is deleted, the test can check that it has moved up
        // to position 0.
        String kept = (String) grid.getAdapter().getItem(1);
        // getView builds a fresh cell, and clicking its image starts the viewer for a result.
        grid.getAdapter().getView(0, null, grid).findViewById(R.id.image).performClick();
        ShadowActivity.IntentForResult view = shadowOf(add).getNextStartedActivityForResult();
        Activity editor = Launcher.start(view.intent);
        editor.findViewById(R.id.delete).performClick();
        editor.findViewById(R.id.back_icon).performClick();
        shadowOf(add).receiveResult(view.intent, shadowOf(editor).getResultCode(), shadowOf(editor).getResultIntent());
        assertEquals(2, grid.getAdapter().getCount());
        assertEquals(kept, grid.getAdapter().getItem(0));

        add.findViewById(R.id.send_icon).performClick();
        // Sending runs in the background, so the test waits until the screen finishes before
        // reading the toast.
        Screens.waitFor(add::isFinishing);
        assertEquals(add.getString(R.string.add_ask_succ), ShadowToast.getTextOfLatestToast());
        // The new question is expected under id 2023, and its screen shows the title and the
        // author's name.
        Activity asked = AskScreens.question("2023");
        List<String> texts = Screens.texts(asked);
        assertTrue(texts.contains("社区团购怎么起步"));
        assertTrue(texts.contains("周舟"));
        // The stored question has an img content item whose p_con points at the server's /img/
        // path, so the remaining picture was uploaded.
        assertTrue(AskScreens.call("action", "question", "id", "2023")
                .contains("{\"type\":\"img\",\"p_con\":\"" + app.url() + "/img/"));
    }

    @Test
    public void askingNeedsATitleOfAtMost45AndTextOrAPicture() throws Exception {
        app.signIn("2", "周舟", "13800000002");
        Activity add = addAsk();
        // With both fields empty, one send shows both the missing-title and missing-content
        // toasts.
        add.findViewById(R.id.send_icon).performClick();
        assertTrue(ShadowToast.showedToast(add.getString(R.string.add_ask_no_title)));
        assertTrue(ShadowToast.showedToast(add.getString(R.string.add_ask_no_content)));
        ShadowToast.reset();
        type(add, "标题", "");
        add.findViewById(R.id.send_icon).performClick();
        // With only a title, exactly one toast remains: the missing-content one.
        assertEquals(1, ShadowToast.shownToastCount());
        assertEquals(add.getString(R.string.add_ask_no_content), ShadowToast.getTextOfLatestToast());

        // new char[46] is 46 '\0' chars, and replace turns each into the same character, giving a
        // 46-character title.
        String title = new String(new char[46]).replace('\0', '问');
        type(add, title, "描述");
        TextView num = (TextView) add.findViewById(R.id.num_text);
        // The counter shows 45 minus the length: 46 chars gives "-1字" in red, and 45 chars gives
        // "0字".
        assertEquals("-1字", num.getText().toString());
        assertEquals(Color.RED, num.getCurrentTextColor());
        type(add, title.substring(1), "描述");
        assertEquals("0字", num.getText().toString());
        type(add, title, "描述");
        add.findViewById(R.id.send_icon).performClick();
        Screens.settle();
        // After the pending work settles, the server still reports an error for id 2023, so
        // nothing was stored and the screen stays open.
        assertTrue(AskScreens.call("action", "question", "id", "2023").contains("\"isError\":\"1\""));
        assertEquals(false, add.isFinishing());
    }
}
