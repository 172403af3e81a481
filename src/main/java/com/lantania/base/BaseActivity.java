/*
 * Gives each subclass a shared screen frame: base_layout with a header (back arrow, title,
 * optional right button), a loading view, a night-mode overlay and a container that receives the
 * subclass layout. onCreate sets the base layout and looks up its views before returning, so
 * subclasses must call super.onCreate before their own setContentView, which adds into the
 * container. Each resume reapplies the current skin and reports the resume to the analytics agent.
 * A single managed dialog, id 1, shows a message stored just before it is requested.
 */
package com.lantania.base;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lantania.R;
import com.lantania.utils.SkinBuilder;
import com.lantania.view.LoadingView;
import com.umeng.analytics.MobclickAgent;

public class BaseActivity extends Activity {

    private RelativeLayout header_latout;
    private TextView header_title;
    private Button rightButton;
    private LoadingView loadingView;
    private ImageView header_back;
    private String dialogContent;
    private LinearLayout nightMode_layout;

    @Override

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // super is called here because this class's own setContentView adds into R.id.container,
        // which exists only after base_layout is set.
        super.setContentView(R.layout.base_layout);
        init();
        nightMode_layout = (LinearLayout) findViewById(R.id.nightMode_layout);
        // Hidden at creation; setNight, run from onResume, decides whether it shows.
        nightMode_layout.setVisibility(View.GONE);
    }

    /**
     * Applies the current skin to the container background, the title and the header; the overlay
     * is visible only while SkinBuilder reports night mode.
     */
    public void setNight() {
        SkinBuilder.setBackGround(findViewById(R.id.container));
        SkinBuilder.setTitle(header_title);
        SkinBuilder.setHeardBackGround(findViewById(R.id.header_latout));
        if (SkinBuilder.isNight()) {
            nightMode_layout.setVisibility(View.VISIBLE);
        } else {
            nightMode_layout.setVisibility(View.GONE);
        }
    }

    /**
     * Must run after base_layout is set, since every later setter here uses the views found now.
     */
    private void init() {
        loadingView = (LoadingView) findViewById(R.id.loadingView);
        header_latout = (RelativeLayout) findViewById(R.id.header_latout);
        header_back = (ImageView) findViewById(R.id.header_back);
        header_back.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });
        header_title = (TextView) findViewById(R.id.header_title);
        rightButton = (Button) findViewById(R.id.header_button_right);

    }


    /**
     * @param text 设置标题
     */
    @Override
    public void setTitle(CharSequence text) {
        header_title.setText(text);
    }

    public void setRightButtonText(String text) {
        // The right button stays hidden until text is first set, then stays visible.
        if (rightButton.getVisibility() != View.VISIBLE) {
            rightButton.setVisibility(View.VISIBLE);
        }
        rightButton.setText(text);
    }


    /**
     * 显示标题View
     */
    public void showHeader() {
        header_latout.setVisibility(View.VISIBLE);
    }


    /**
     * 加载内容
     *
     * @param layoutResID
     */
    @Override
    public void setContentView(int layoutResID) {
        // Inflated with a null parent, so the root layout params of the child XML are not applied;
        // addView then uses the container's defaults.
        View v = getLayoutInflater().inflate(layoutResID, null);
        LinearLayout view = (LinearLayout) BaseActivity.this
                .findViewById(R.id.container);
        // Each call appends, so two calls stack both layouts in the container.
        view.addView(v);
    }

    @Override
    protected void onResume() {
        super.onResume();
        setNight();
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    /**
     * 请求数据，显示loading
     */
    public void loading() {
        // Shown before starting its animation; removeLoading reverses both steps.
        loadingView.setVisibility(View.VISIBLE);
        loadingView.loading();
    }


    public void removeLoading() {
        loadingView.setVisibility(View.GONE);
        loadingView.removeLoading();
    }


    /**
     * Passes the listener to the loading view, which may call refreshLoading on it.
     */
    public void nullLoading(RefreshLoadingListener listener) {
        loadingView.nullLoading(listener);
    }

    public void showDialog(String content) {
        // Stored before showDialog because onCreateDialog reads this field when it builds the
        // dialog.
        dialogContent = content;
        showDialog(1);
    }

    public void removeDialog() {
        // removeDialog discards the managed dialog, so the next showDialog calls onCreateDialog
        // again and picks up new text.
        removeDialog(1);
    }

    @Override
    @Deprecated
    protected Dialog onCreateDialog(int id) {
        Dialog dlg = new Dialog(BaseActivity.this, R.style.dialog);
        Window window = dlg.getWindow();
        View view = LayoutInflater.from(this)
                .inflate(R.layout.dialog_layout, null);
        window.setContentView(view);
        // The dialog fills the screen size held by MApplication.
        window.setLayout(MApplication.getScreenWidth(),
                MApplication.getScreenHeight());
        TextView title = (TextView) view.findViewById(R.id.loading_title);
        switch (id) {
            case 1:
                title.setText(dialogContent);
                break;
            default:
                // For any id but 1 the dialog built above is dropped and the framework default is
                // returned.
                dlg = super.onCreateDialog(id);
                break;
        }
        return dlg;
    }


}
