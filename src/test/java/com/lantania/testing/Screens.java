package com.lantania.testing;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.MessageQueue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

/** What a test or the start does as the host: waits for answers, reads and draws screens. */
public final class Screens {

    private Screens() {
    }

    /**
     * Runs the main looper until the condition holds (requests answer on other threads). A looper
     * whose tasks keep posting the next (a layout pass that starts another) fails, not hangs: past
     * the deadline, after a thousand tasks without going idle. A slow task, or the backlog that a
     * stalled machine leaves, is run through. Deadlines run on the monotonic clock, which no
     * setting of the wall clock moves.
     */
    public static void waitFor(Callable<Boolean> condition) throws Exception {
        // One fifteen-second deadline, counted from the call, bounds both the task loop and the
        // waiting between checks.
        long end = System.nanoTime() + TimeUnit.SECONDS.toNanos(15);
        ShadowLooper main = shadowOf(Looper.getMainLooper());
        while (true) {
            int tasks = 0;
            while (!main.isIdle()) {
                // Both conditions must hold. A thousand tasks alone do not fail a slow but finite
                // backlog, and a passed deadline alone does not stop a looper that is about to go
                // idle.
                if (++tasks > 1000 && System.nanoTime() > end) {
                    // The queue head is read from MessageQueue's private field to name the message
                    // that keeps the looper busy.
                    Field head = MessageQueue.class.getDeclaredField("mMessages");
                    head.setAccessible(true);
                    throw new AssertionError("the main looper never goes idle, at "
                            + head.get(Looper.getMainLooper().getQueue()));
                }
                main.runOneTask();
            }
            // A null answer counts as false.
            if (Boolean.TRUE.equals(condition.call())) {
                return;
            }
            if (System.nanoTime() > end) {
                throw new AssertionError("timed out waiting");
            }
            // The 20 ms sleep between checks gives requests on other threads time to answer.
            Thread.sleep(20);
        }
    }

    /** Lets pending requests answer and the main looper run for a while. */
    public static void settle() throws Exception {
        final long until = System.nanoTime() + TimeUnit.MILLISECONDS.toNanos(500);
        // The condition is time alone, so this runs the looper for about 500 ms. It fails only if
        // the looper never goes idle.
        waitFor(() -> System.nanoTime() > until);
    }

    /** The texts of the visible TextViews (buttons and inputs too), in layout order. */
    public static List<String> texts(View root) {
        List<String> texts = new ArrayList<>();
        collect(root, texts);
        return texts;
    }

    private static void collect(View view, List<String> texts) {
        // A hidden view's whole subtree is skipped, even children that are themselves visible.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            // Blank texts are dropped, and the rest are trimmed.
            if (text != null && text.toString().trim().length() > 0) {
                texts.add(text.toString().trim());
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), texts);
            }
        }
    }

    public static List<String> texts(Activity activity) {
        return texts(activity.getWindow().getDecorView());
    }

    /** Draws the activity's window into a PNG file. */
    public static void draw(Activity activity, File file) throws IOException {
        View root = activity.getWindow().getDecorView();
        // A window that has not been laid out has size 0, which createBitmap rejects, so one pixel
        // is the minimum.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()),
                Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // Missing folders are created; a file with no parent throws here.
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
