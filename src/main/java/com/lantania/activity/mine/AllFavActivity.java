/*
 * Shows a menu of three favourite lists with a count beside each. onCreate binds the views first
 * and only then sends request 2054 for the counts, so num1 to num3 exist by the time onSuccess
 * passes the reply to setData. The first two rows open FavActivity with a type extra of "post" or
 * "words", and the third opens AskFavActivity. setNight swaps text styles, backgrounds and the
 * three icons between day and night resources.
 */
package com.lantania.activity.mine;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lantania.R;
import com.lantania.base.BaseActivity;
import com.lantania.base.MApplication;
import com.lantania.bean.FavoritesNum;
import com.lantania.network.HttpManager;
import com.lantania.network.HttpParameters;
import com.lantania.network.MCallback;
import com.lantania.network.ParserJson;
import com.lantania.utils.SkinBuilder;
import com.lantania.utils.preference.PreferenceUtil;

/**
 * 我的收藏
 * <p>
 * 文章
 * <p>
 * 百科
 * <p>
 * 问答
 */
public class AllFavActivity extends BaseActivity implements MCallback {

    private ImageView iamge1, iamge2, iamge3;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.all_fav_layout);
        setTitle(getString(R.string.allfav));
        showHeader();
        initView();

        // 获取收藏数量
        HttpParameters parameters = new HttpParameters();
        // The counts belong to the stored user id, which is sent as "" when none is saved.
        parameters.add("action", "my_favorites_num");
        parameters
                .add("uid", PreferenceUtil.getInstance().getString("user_id", ""));
        MApplication.getInstance().request(HttpManager.HttpType.GET, 2054,
                "https://api.sample.example/v3.4/?", parameters, AllFavActivity.this);
    }

    private void initView() {
        findViewById(R.id.layout1).setOnClickListener(
                new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        Intent intent = new Intent(AllFavActivity.this,
                                FavActivity.class);
                        // FavActivity serves both of the first two rows; only this extra tells
                        // them apart.
                        intent.putExtra("type", "post");
                        startActivity(intent);
                    }
                });
        findViewById(R.id.layout2).setOnClickListener(
                new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        Intent intent = new Intent(AllFavActivity.this,
                                FavActivity.class);
                        intent.putExtra("type", "words");
                        startActivity(intent);
                    }
                });

        findViewById(R.id.layout3).setOnClickListener(
                new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        Intent intent = new Intent(AllFavActivity.this,
                                AskFavActivity.class);
                        startActivity(intent);
                    }
                });

        num1 = (TextView) findViewById(R.id.num1);
        num2 = (TextView) findViewById(R.id.num2);
        num3 = (TextView) findViewById(R.id.num3);

        iamge1 = (ImageView) findViewById(R.id.iamge1);
        iamge2 = (ImageView) findViewById(R.id.iamge2);
        iamge3 = (ImageView) findViewById(R.id.iamge3);

    }

    @Override
    public void setNight() {
        super.setNight();
        SkinBuilder.setTitle((TextView) findViewById(R.id.text1));
        SkinBuilder.setTitle((TextView) findViewById(R.id.text2));
        SkinBuilder.setTitle((TextView) findViewById(R.id.text3));

        // Only layout4 and layout3 get the content background here.
        SkinBuilder.setContentBackGround(findViewById(R.id.layout4));
        SkinBuilder.setContentBackGround(findViewById(R.id.layout3));

        // Each icon has a day and a night drawable, and both branches set all three, so switching
        // back and forth leaves a matching set.
        if (SkinBuilder.isNight()) {
            iamge1.setImageResource(R.mipmap.fav_wenzhang_naight);
            iamge2.setImageResource(R.mipmap.fav_baike_night);
            iamge3.setImageResource(R.mipmap.fav_tiezi_night);
        } else {
            iamge1.setImageResource(R.mipmap.fav_wenzhang);
            iamge2.setImageResource(R.mipmap.fav_baike);
            iamge3.setImageResource(R.mipmap.fav_tiezi);
        }
    }

    /**
     * Declared below the methods but bound in initView like the icons; setData writes the three
     * counts into them.
     */
    private TextView num1, num2, num3;

    @Override
    public void onSuccess(int id, Object o) {
        switch (id) {
            case 2054:
                setData(o.toString());
                break;

            default:
                break;
        }
    }

    /**
     * A failed count request is dropped without a message, and the counts stay as the layout shows
     * them.
     */
    @Override
    public void onException(int id, Throwable t) {

    }

    @Override
    public boolean isValidate() {
        return true;
    }

    public void setData(String s) {

        // When the parser returns null, the three counts are left unchanged.
        FavoritesNum item = ParserJson.getInstance().getmy_favorites_num(s);
        if (item != null) {
            num1.setText(item.getPost());
            num2.setText(item.getWords());
            num3.setText(item.getQuestion());

        }
    }

}
