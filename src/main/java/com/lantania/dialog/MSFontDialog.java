/*
 * Shows a standalone text-size picker with four tappable labels and a RangeBar whose right thumb
 * selects one of four sizes. The slider starts at the stored "detialSize" preference, which
 * defaults to 2. Each thumb change recolours the labels, saves the new size under the same key
 * MSDialog2 uses, and reports it to the OnTextChanged listener set through setOnTextSizeChanged.
 * The window is set up the same way as MSDialog2's, and the skin background is applied every time
 * the dialog is shown.
 */
package com.lantania.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lantania.R;
import com.lantania.utils.LogUtil;
import com.lantania.utils.SkinBuilder;
import com.lantania.utils.preference.PreferenceUtil;
import com.lantania.view.rangebar.RangeBar;

public class MSFontDialog extends Dialog implements RangeBar.OnRangeBarChangeListener {
    public enum FontSize {
        SMALL, NORMAL, BIG, BIGGER
    }

    View popView;
    Handler mHandler = new Handler();
    RangeBar ratingBar;
    TextView tv_tag0, tv_tag1, tv_tag2, tv_tag3;
    LinearLayout ll_content;
    /**
     * Optional; onIndexChangeListener checks it for null before calling it.
     */
    OnTextChanged mListener;

    /**
     * All the views and window settings are built in init, called from the constructor.
     */
    public MSFontDialog(Context context) {
        this(context, 0);
    }

    public MSFontDialog(Context context, int theme) {
        super(context, R.style.main_menu_dialog);
        init(context);
    }

    public void setOnTextSizeChanged(OnTextChanged listener) {
        this.mListener = listener;
    }

    /**
     * The label click handlers only move the thumb. Colouring, saving and notifying all happen in
     * onIndexChangeListener.
     */
    private void init(Context context) {
        popView = getLayoutInflater().inflate(R.layout.modify_font, null);
        ll_content = (LinearLayout) popView.findViewById(R.id.ll_content);

        tv_tag0 = (TextView) popView.findViewById(R.id.tv_tag0);
        tv_tag1 = (TextView) popView.findViewById(R.id.tv_tag1);
        tv_tag2 = (TextView) popView.findViewById(R.id.tv_tag2);
        tv_tag3 = (TextView) popView.findViewById(R.id.tv_tag3);
        tv_tag0.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                LogUtil.getInstance().e("tv_tag0");
                setTextSize(1);

            }
        });
        tv_tag1.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                LogUtil.getInstance().e("tv_tag1");
                setTextSize(2);
            }
        });
        tv_tag2.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                LogUtil.getInstance().e("tv_tag2");
                setTextSize(3);
            }
        });
        tv_tag3.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                LogUtil.getInstance().e("tv_tag3");
                setTextSize(4);
            }
        });
        // The cancel label takes SkinBuilder's title style and just dismisses the dialog.
        SkinBuilder.setTitle((TextView) popView.findViewById(R.id.tv_cancel));
        popView.findViewById(R.id.tv_cancel).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View arg0) {
                        // 取消
                        dismiss();
                    }
                });
        ratingBar = (RangeBar) popView.findViewById(R.id.rangebar1);
        ratingBar.setOnRangeBarChangeListener(this);
        Window window = this.getWindow();
        window.setWindowAnimations(R.style.main_menu_animstyle);
        WindowManager.LayoutParams wl = window.getAttributes();
        wl.x = 0;
        wl.y = window.getWindowManager().getDefaultDisplay().getHeight();
        // Places the slider at the saved size before the dialog is shown; for example, the default
        // 2 becomes right-thumb index 1.
        int size = PreferenceUtil.getInstance().getInt("detialSize", 2);
        setTextSize(size);
        this.onWindowAttributesChanged(wl);
        this.setCanceledOnTouchOutside(true);

        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(window
                .getWindowManager().getDefaultDisplay().getWidth(), LinearLayout.LayoutParams.WRAP_CONTENT);

        this.setContentView(popView, layoutParams);
    }

    @Override
    public void show() {
        // The content background is skinned each time the dialog is shown, not once in init.
        super.show();
        SkinBuilder.setContentBackGround(ll_content);
    }

    public void setTextSize(int size) {
        // Uses the same mapping as MSDialog2: size n goes to right-thumb index n-1, and anything
        // below 2 goes to index 0.
        ratingBar.setThumbIndices(0, size > 1 ? size - 1 : 0);
    }

    /**
     * Converts the thumb index back into a 1-based size, highlights the matching label in blue and
     * the others in font_sub, saves the size and notifies the listener. Posting through a new
     * Handler moves this work to a later turn of the current thread's message loop.
     */
    @Override
    public void onIndexChangeListener(RangeBar rangeBar, final int leftThumbIndex,
                                      final int rightThumbIndex) {
        new Handler().post(new Runnable() {
            @Override
            public void run() {
                Context context = getContext();
                int color = context.getResources().getColor(R.color.font_sub);
                int size = rightThumbIndex + 1;
                if (size == 1) {
                    tv_tag0.setTextColor(context.getResources().getColor(R.color.blue));
                    tv_tag1.setTextColor(color);
                    tv_tag2.setTextColor(color);
                    tv_tag3.setTextColor(color);
                } else if (size == 2) {
                    tv_tag0.setTextColor(color);
                    tv_tag1.setTextColor(context.getResources().getColor(R.color.blue));
                    tv_tag2.setTextColor(color);
                    tv_tag3.setTextColor(color);
                } else if (size == 3) {
                    tv_tag0.setTextColor(color);
                    tv_tag1.setTextColor(color);
                    tv_tag2.setTextColor(context.getResources().getColor(R.color.blue));
                    tv_tag3.setTextColor(color);
                } else if (size == 4) {
                    tv_tag0.setTextColor(color);
                    tv_tag1.setTextColor(color);
                    tv_tag2.setTextColor(color);
                    tv_tag3.setTextColor(context.getResources().getColor(R.color.blue));
                }
                PreferenceUtil.getInstance().saveInt("detialSize", size);
                if (mListener != null) {
                    mListener.onTextChanged(size);
                }
            }
        });

    }
}
