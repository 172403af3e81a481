/*
 * Opens a dialog anchored to the bottom of the screen whose ViewPager shows one zoomable PhotoView
 * per image URL, starting at the page of the tapped URL. The constructor settles the list and the
 * start index before init() builds the pager. PicAdapter then creates and removes pages as the
 * user swipes.
 */
package com.lantania.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;

import com.bumptech.glide.Glide;
import com.lantania.R;

import java.util.ArrayList;

import photoview.PhotoView;
import photoview.PhotoViewAttacher;

/**
 * @Description: 正文图片列表，左右翻页，从点中的那张开始；每页与 QuestionShowPicDialog 一样可缩放，点一下关闭
 */
public class ShowPicListDialog extends Dialog {

    private ArrayList<String> urls;
    /**
     * Position of the tapped image in urls; after the constructor it always names a valid page,
     * and it is 0 when the URL had to be shown alone.
     */
    private int index;

    public ShowPicListDialog(Context context, String url, ArrayList<String> urls) {
        super(context, R.style.main_menu_dialog);
        this.urls = urls;
        // indexOf compares with equals, so the tapped URL must match a list entry exactly,
        // character for character, or the fallback below applies.
        index = urls.indexOf(url);
        // 图片列表还没收集到这张时，只显示这一张
        if (index < 0) {
            // A new list is built instead of adding to the caller's, so the caller's list is left
            // untouched.
            this.urls = new ArrayList<String>();
            this.urls.add(url);
            index = 0;
        }
        init();
    }

    private void init() {
        Window window = getWindow();
        window.setWindowAnimations(R.style.dialog_animstyle);

        WindowManager.LayoutParams wl = window.getAttributes();
        wl.gravity = Gravity.BOTTOM;
        onWindowAttributesChanged(wl);

        setCanceledOnTouchOutside(true);

        View popView = getLayoutInflater().inflate(R.layout.show_pic_list_layout, null);
        ViewPager viewPager = (ViewPager) popView.findViewById(R.id.viewPager);
        viewPager.setAdapter(new PicAdapter());
        // Called after setAdapter, because the pager must know the page count before it can jump
        // to index.
        viewPager.setCurrentItem(index);
        setContentView(popView, new LinearLayout.LayoutParams(window.getWindowManager().getDefaultDisplay().getWidth(), LinearLayout.LayoutParams.WRAP_CONTENT));
    }

    class PicAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return urls.size();
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            PhotoView photoView = new PhotoView(getContext());
            photoView.setBackgroundColor(Color.parseColor("#333333"));
            // 点击图片关闭
            photoView.setOnViewTapListener(new PhotoViewAttacher.OnViewTapListener() {
                @Override
                public void onViewTap(View arg0, float arg1, float arg2) {
                    dismiss();
                }
            });
            // Zoom is capped at five times the fitted size.
            photoView.setMaxScale(5);
            Glide.with(getContext())
                    .load(urls.get(position))
                    .placeholder(R.mipmap.defalult_news_bg)
                    .error(R.mipmap.defalult_news_bg)
                    .into(photoView);
            container.addView(photoView);
            return photoView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Removing the view here pairs with addView in instantiateItem, so the container holds
            // only the pages the pager keeps alive.
            container.removeView((View) object);
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }
    }
}
