/*
 * Builds a horizontal card by inflating post_source_view into itself, then finds its image and
 * title views and applies the skin once. Callers fill it through setImage and setTitle, and call
 * setNight again when the skin changes.
 */
package com.lantania.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lantania.R;
import com.lantania.base.MApplication;
import com.lantania.utils.SkinBuilder;
import com.lantania.utils.Utils;

/**
 * 来源卡片：缩略图加标题，显示评论或问题出自哪篇文章、哪个词条或哪个问题
 */
public class PostSourceView extends LinearLayout {

    private ImageView image;
    private TextView title;

    public PostSourceView(Context context) {
        super(context);
        initView(context);
    }

    public PostSourceView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public PostSourceView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context);
    }

    private void initView(Context context) {
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        int padding = Utils.dip2px(context, 8);
        setPadding(padding, padding, padding, padding);
        LayoutInflater.from(context).inflate(R.layout.post_source_view, this);
        image = (ImageView) findViewById(R.id.post_source_image);
        title = (TextView) findViewById(R.id.post_source_title);
        setNight();
    }

    /**
     * 按来源类型选默认图：文章、词条、问答各不相同
     */
    public void setImage(String type, String thumbUrl) {
        // Any type not listed below, including null, keeps this default. Comparing from the
        // literal side keeps a null type from throwing.
        int defalultImage = R.mipmap.defalult_news_bg_samll;
        if ("baike".equals(type) || "wiki".equals(type) || "words".equals(type)) {
            defalultImage = R.mipmap.defalult_baike;
        } else if ("answer".equals(type) || "question".equals(type)) {
            defalultImage = R.mipmap.q;
        }
        // thumbUrl and the chosen default are handed on unchanged; MApplication.setImage decides
        // what is shown when the URL is empty.
        MApplication.setImage(thumbUrl, image, defalultImage);
    }

    public void setTitle(String text) {
        title.setText(text);
    }

    public void setNight() {
        SkinBuilder.setBackGround(this);
        SkinBuilder.setTitle(title);
    }
}
