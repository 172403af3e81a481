/*
 * Overlay that switches between a loading animation, an offline panel with a refresh action, and
 * hidden. initView inflates loading_layout into this view and colors its parts once for the
 * current skin. loading shows the animation, removeLoading stops it and hides the whole view, and
 * nullLoading stops it and shows the offline panel. Tapping the panel's refresh text restarts
 * loading and notifies the caller.
 */
package com.lantania.view;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lantania.R;
import com.lantania.base.RefreshLoadingListener;
import com.lantania.utils.SkinBuilder;

public class LoadingView extends LinearLayout {
    LinearLayout loading ;
    LinearLayout duanwang_layout;
    private Context context;
    private ImageView loading_img;
    private AnimationDrawable animationDrawable;
    TextView shuaxin_text;
    TextView loading_text;
    TextView null_text;

    public LoadingView(Context context) {
        super(context);
        this.context=context;
        initView();
    }

    public LoadingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context=context;
        initView();
    }


    public LoadingView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context=context;
        initView();
    }

    private void initView() {
        LayoutInflater.from(context).inflate(R.layout.loading_layout, this);

        loading_img=(ImageView)findViewById(R.id.loading_img);
        loading=(LinearLayout)findViewById(R.id.loading);
        duanwang_layout=(LinearLayout)findViewById(R.id.duanwang_layout);
        shuaxin_text=(TextView)findViewById(R.id.shuaxin_text);
        null_text=(TextView)findViewById(R.id.null_text);
        loading_text=(TextView)findViewById(R.id.loading_text);
        SkinBuilder.setContentBackGround(loading);
        SkinBuilder.setContentBackGround(duanwang_layout);
        SkinBuilder.setContent(null_text);
        SkinBuilder.setContent(loading_text);
        // Setting a click listener, even a null one, makes the view clickable, so taps on the
        // loading area are consumed instead of reaching the views beneath it.
        loading.setOnClickListener(null);

    }

    /**
     * The animation_loading resource must be an animation list, because the drawable is cast to
     * AnimationDrawable. Each call replaces the stored reference with the drawable just set.
     */
    public void loading() {
        loading_img.setImageResource(R.drawable.animation_loading);
        animationDrawable = (AnimationDrawable) loading_img.getDrawable();
        animationDrawable.start();
        setVisibility(View.VISIBLE);
        loading_img.setVisibility(View.VISIBLE);
        loading_text.setVisibility(View.VISIBLE);
        duanwang_layout.setVisibility(View.GONE);
    }

    /**
     * Swaps in the static frame, stops the animation and drops the reference, so calling this
     * again is harmless.
     */
    public void removeLoading() {
        if (animationDrawable!=null){
            loading_img.setImageResource(R.mipmap.load1);
            animationDrawable.stop();
            animationDrawable=null;
        }
        setVisibility(View.GONE);

    }
    /**
     * Unlike removeLoading, this leaves the view's own visibility unchanged, so the panel only
     * shows if the view is still visible. Each call replaces the refresh handler; a tap first
     * returns to the loading state, then calls refreshLoading if a listener was given.
     */
    public void nullLoading(final RefreshLoadingListener listener) {
        if (animationDrawable!=null){
            loading_img.setImageResource(R.mipmap.load1);
            animationDrawable.stop();
            animationDrawable=null;
        }
        loading_img.setVisibility(View.GONE);
        loading_text.setVisibility(View.GONE);
        duanwang_layout.setVisibility(View.VISIBLE);
        shuaxin_text.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View arg0) {
                loading();
                if(listener!=null){
                    listener.refreshLoading();
                }
            }
        });
    }
}
