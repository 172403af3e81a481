package com.lantania.activity.ask;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Environment;
import android.view.View;
import android.widget.ListView;

import com.lantania.R;
import com.lantania.bean.Ask_answers;
import com.lantania.network.HttpManager;
import com.lantania.network.HttpParameters;
import com.lantania.testing.Launcher;
import com.lantania.testing.Screens;

import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;

/** Opens the question and answer screens as their callers do, and reads their rows. */
final class AskScreens {

    private AskScreens() {
    }

    /** The question screen as the Q&A column opens it, once its answer has come. */
    static Activity question(String id) throws Exception {
        final Activity ask = Launcher.start(new Intent(RuntimeEnvironment.getApplication(),
                AskDetailActivity.class).putExtra("id", id));
        // The loading view is gone once the question's answer has come.
        Screens.waitFor(() -> ask.findViewById(R.id.loadingView).getVisibility() == View.GONE);
        return ask;
    }

    /** A fresh row view of the n-th answer (from 0), laid out at the list's width. */
    static View row(Activity ask, int n) {
        ListView list = (ListView) ask.findViewById(R.id.listView);
        // Adapter positions include the header views, so n is offset by them.
        View row = list.getAdapter().getView(list.getHeaderViewsCount() + n, null, list);
        // Exact width and unbounded height give a fresh, unattached row a real layout before its
        // views are read or clicked.
        row.measure(View.MeasureSpec.makeMeasureSpec(list.getWidth(), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        row.layout(0, 0, row.getMeasuredWidth(), row.getMeasuredHeight());
        return row;
    }

    static Ask_answers answer(Activity ask, int n) {
        ListView list = (ListView) ask.findViewById(R.id.listView);
        return (Ask_answers) list.getAdapter().getItem(list.getHeaderViewsCount() + n);
    }

    static int answers(Activity ask) {
        ListView list = (ListView) ask.findViewById(R.id.listView);
        // Header and footer views are not answers.
        return list.getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
    }

    /** Asks the stub server directly (to set up or read its state): the answer's JSON. */
    static String call(String... pairs) throws Exception {
        HttpParameters parameters = new HttpParameters();
        // Arguments go in name, value pairs; an odd count throws on the last name.
        for (int i = 0; i < pairs.length; i += 2) {
            parameters.add(pairs[i], pairs[i + 1]);
        }
        // Goes through the same HttpManager the app uses, so it reaches the same server state.
        return HttpManager.openUrl(HttpManager.HttpType.POST, "https://api.app.example/v3.4/?", parameters);
    }

    /** A PNG of that size in the device's pictures folder, where the picker looks. */
    static String picture(String name, int width, int height) throws Exception {
        File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        // An existing folder is fine; the result is not checked.
        dir.mkdirs();
        File file = new File(dir, name);
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        // One flat colour; only the size matters.
        bitmap.eraseColor(Color.rgb(0x33, 0x99, 0xcc));
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality of 100 is ignored.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // The absolute path, as the picker returns it.
        return file.getAbsolutePath();
    }
}
