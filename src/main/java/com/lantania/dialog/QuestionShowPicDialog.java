/*
 * Shows one picture, loaded by Glide from the constructor's url, in a zoomable PhotoView inside a
 * dialog placed at the bottom of the window. A tap on the picture closes the dialog. Each press on
 * the header's right image turns the picture a quarter turn. The rotate handler works on mBitmap,
 * which the Glide target fills only when a load succeeds.
 */
package com.lantania.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Matrix;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.BitmapImageViewTarget;
import com.lantania.R;
import com.lantania.utils.LogUtil;

import photoview.PhotoView;
import photoview.PhotoViewAttacher;

/**
 * @Description: 图片展示
 */
public class QuestionShowPicDialog extends Dialog {
    /**
     * Full-screen viewer for a local image file or a web picture, with rotation and pinch zoom.
     */
    PhotoView photoView;
    /**
     * The picture as loaded, kept for the rotate button; null until the load has finished.
     */
    Bitmap mBitmap;

    private String url;
    private View popView;

    /**
     * All setup runs here, so the picture starts loading as soon as the dialog is built, before
     * show.
     */
    public QuestionShowPicDialog(Context context, String url) {
        super(context, R.style.main_menu_dialog);
        this.url = url;
        init();
    }

    private void init() {

        Window window = getWindow();
        window.setWindowAnimations(R.style.dialog_animstyle);

        WindowManager.LayoutParams wl = window.getAttributes();
        wl.gravity = Gravity.BOTTOM;
        onWindowAttributesChanged(wl);

        setCanceledOnTouchOutside(true);

        popView = getLayoutInflater().inflate(R.layout.question_show_pic_layout, null);

        // Each press rotates the last result again, so the turns add up: an 800 x 600 picture
        // becomes 600 x 800, and four presses bring it back to its first orientation. Before a
        // successful load the press does nothing.
        popView.findViewById(R.id.header_right_image).setOnClickListener(new View.OnClickListener() {
            public void onClick(View arg0) {
                if (mBitmap != null) {
                    Matrix m = new Matrix();
                    m.postRotate(90);
                    mBitmap = Bitmap.createBitmap(mBitmap, 0, 0, mBitmap.getWidth(),
                            mBitmap.getHeight(), m, true);
                    photoView.setImageBitmap(mBitmap);
                }
            }
        });


        photoView = (PhotoView) popView.findViewById(R.id.photoView);
        photoView.setBackgroundColor(Color.parseColor("#333333"));
        photoView.setOnViewTapListener(new PhotoViewAttacher.OnViewTapListener() {
            @Override
            public void onViewTap(View arg0, float arg1, float arg2) {
                dismiss();
            }
        });
        // Caps pinch zoom at a scale of 5.
        photoView.setMaxScale(5);

        LogUtil.getInstance().e("url = " + url);
        if (!TextUtils.isEmpty(url)) {
            // The url may be a local file path or a web address. A missing picture falls back to
            // the error placeholder.
            Glide.with(getContext())
                    .load(url)
                    .asBitmap()
                    .placeholder(R.mipmap.defalult_news_bg) //下载前显示的图片
                    .error(R.mipmap.defalult_news_bg)
                    .into(new BitmapImageViewTarget(photoView) {
                        // Keeps the delivered bitmap before showing it, so rotation starts from
                        // what is on screen; the placeholder and error images do not pass through
                        // here, so mBitmap stays null for them.
                        @Override
                        protected void setResource(Bitmap resource) {
                            mBitmap = resource;
                            super.setResource(resource);
                        }
                    });

        } else {
            // With no url only the placeholder shows, and rotation stays unavailable.
            photoView.setImageResource(R.mipmap.defalult_news_bg);
        }
        setContentView(popView, new LinearLayout.LayoutParams(window.getWindowManager().getDefaultDisplay().getWidth(), LinearLayout.LayoutParams.WRAP_CONTENT));
    }


    @Override
    public void show() {
        super.show();
    }
}
