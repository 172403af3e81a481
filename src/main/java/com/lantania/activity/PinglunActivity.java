package com.lantania.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lantania.R;
import com.lantania.adapter.PinglunAdapter;
import com.lantania.base.BaseActivity;
import com.lantania.base.MApplication;
import com.lantania.base.RefreshLoadingListener;
import com.lantania.bean.PinglunItem;
import com.lantania.dialog.AnswersReplyDialog;
import com.lantania.network.HttpManager;
import com.lantania.network.HttpParameters;
import com.lantania.network.MCallback;
import com.lantania.network.ParserJson;
import com.lantania.utils.LogUtil;
import com.lantania.utils.SkinBuilder;
import com.lantania.utils.Utils;
import com.lantania.utils.preference.PreferenceUtil;
import com.lantania.view.XListView;
import com.lantania.view.XListViewListener;

import java.util.ArrayList;
import java.util.List;

public class PinglunActivity extends BaseActivity implements MCallback,
        XListViewListener {

    private String post_id;
    private XListView listView;
    private PinglunAdapter adapter;
    private int page = 1;
    private List<PinglunItem> pinglList = new ArrayList<PinglunItem>();
    private LinearLayout null_pinglun;
    TextView text_ed;
    AnswersReplyDialog dialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pinglun_layout);
        post_id = getIntent().getStringExtra("id");
        showHeader();
        setTitle(getString(R.string.pinglun_string2));
        loading();
        initView();
        setcaogao();
    }

    public void setNight() {
        super.setNight();
        SkinBuilder.setContentBackGround(findViewById(R.id.footer));
        if (SkinBuilder.isNight()) {
            findViewById(R.id.pinglun2)
                    .setBackgroundResource(R.drawable.solid_rectangle_black_r20);
        } else {
            findViewById(R.id.pinglun2)
                    .setBackgroundResource(R.drawable.solid_rectangle_grey1_r20);
        }
        SkinBuilder.setContent((TextView) findViewById(R.id.null_text));
    }

    private void initView() {
        text_ed = (TextView) findViewById(R.id.text_ed);
        listView = (XListView) findViewById(R.id.listView);
        null_pinglun = (LinearLayout) findViewById(R.id.null_pinglun);
        listView.setPullRefreshEnable(true);
        listView.setPullLoadEnable(false);
        listView.setXListViewListener(this);
        adapter = new PinglunAdapter(this, false);
        listView.setAdapter(adapter);
        onRefresh();
        findViewById(R.id.pinglun2).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                setReplyEdit();
            }
        });
    }

    private void setReplyEdit() {
        setReplyDialog();
    }

    private void setReplyDialog() {
        if (dialog != null) {
            dialog.dismiss();
        }
        dialog = new AnswersReplyDialog(this, WikiDetailActivity.replyContent,
                null, new AnswersReplyDialog.AnswersReplyListener() {

            @Override
            public void tupian(String replycontent) {
                WikiDetailActivity.replyContent = replycontent;
            }

            @Override
            public void fabu(String replycontent) {
                WikiDetailActivity.replyContent = replycontent;
                if (!MApplication.isBound(PinglunActivity.this))
                    return;
                setFabu();

            }

            @Override
            public void bianjitupian(int post) {

            }

            @Override
            public void dismiss(String replycontent) {
                WikiDetailActivity.replyContent = replycontent;
                LogUtil.getInstance().e(WikiDetailActivity.replyContent);
                setcaogao();
            }
        });
        dialog.showadd_img();
        dialog.show();
    }

    boolean is = true;

    private void setFabu() {
        if (is) {
            if (!TextUtils.isEmpty(WikiDetailActivity.replyContent)) {
                if (!Utils.checkConnection(this)) {
                    Utils.toast(R.string.ask_detail_string2);
                    return;
                }
                Utils.toast(R.string.add_ask_ing);
                is = false;
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        HttpParameters parameters = new HttpParameters();
                        parameters.add("action", "pub_comment");
                        parameters.add("object_id", post_id);
                        parameters.add("type", "baike");
                        parameters.add("uid", PreferenceUtil.getInstance().getString("user_id", null));
                        parameters.add("content", WikiDetailActivity.replyContent);
                        MApplication.getInstance().request(HttpManager.HttpType.POST, 2015,
                                "https://api.bizforum.example/v3.4/?", parameters,
                                PinglunActivity.this);
                    }
                }).start();
            }
        }
    }

    private void setcaogao() {
        text_ed.setText(R.string.ask_detail_string1);
        text_ed.setTextColor(Color.parseColor("#b2b4b6"));
        if (!TextUtils.isEmpty(WikiDetailActivity.replyContent)) {
            text_ed.setText(R.string.ask_detail_string4);
            text_ed.setTextColor(Color.parseColor("#FF0000"));
        }
    }

    @Override
    public void onSuccess(int requestid, Object data) {
        switch (requestid) {
            case 2009:
                removeLoading();
                listView.stopRefresh();
                listView.stopLoadMore();
                List<PinglunItem> comments = ParserJson.getInstance()
                        .get_detail_com(data.toString());
                if (comments != null && comments.size() > 0) {
                    if (comments.size() >= 20) {
                        listView.setPullLoadEnable(true);
                    } else {
                        listView.setPullLoadEnable(false);
                        if (page > 1)
                            listView.setNoMore(true);
                    }
                    if (page == 1) {
                        pinglList = comments;
                    } else {
                        pinglList.addAll(comments);
                    }
                    null_pinglun.setVisibility(View.GONE);
                    listView.setVisibility(View.VISIBLE);
                    adapter.setData(pinglList);
                } else if (page == 1 && comments != null) {
                    // a refresh that finds none takes the earlier rows away
                    pinglList = comments;
                }
                if (pinglList == null || pinglList.size() == 0) {
                    null_pinglun.setVisibility(View.VISIBLE);
                    listView.setVisibility(View.GONE);
                }
                break;
            case 2015:
                is = true;
                PinglunItem comment = ParserJson.getInstance().getpub_comment(
                        data.toString());
                dialog.dismiss();
                if (comment != null) {
                    dialog = null;
                    pinglList.add(0, comment);
                    listView.setVisibility(View.VISIBLE);
                    null_pinglun.setVisibility(View.GONE);
                    adapter.setData(pinglList);
                    WikiDetailActivity.replyContent = "";
                    setcaogao();
                }
                break;
        }
    }

    @Override
    public void onException(int requestid, Throwable e) {
        switch (requestid) {
            case 2009:
                listView.stopRefresh();
                listView.stopLoadMore();
                // the next load-more asks again for the page that failed
                if (page > 1)
                    page--;
                nullLoading(new RefreshLoadingListener() {

                    @Override
                    public void refreshLoading() {
                        onRefresh();
                    }
                });
                break;
            case 2015:
                is = true;
                Utils.toast(R.string.fav_string2);
                break;
        }
    }

    @Override
    public boolean isValidate() {
        return true;
    }

    @Override
    public void onRefresh() {
        page = 1;
        HttpParameters parameters = new HttpParameters();
        parameters.add("action", "comments");
        parameters.add("object_id", post_id);
        parameters.add("type", "baike");
        parameters.add("p", page);
        parameters.add("uid", PreferenceUtil.getInstance().getString("user_id", ""));
        MApplication.getInstance().request(HttpManager.HttpType.GET, 2009,
                "https://api.bizforum.example/v3.4/?", parameters, this);
    }

    @Override
    public void onLoadMore() {
        page++;
        HttpParameters parameters = new HttpParameters();
        parameters.add("action", "comments");
        parameters.add("object_id", post_id);
        parameters.add("type", "baike");
        parameters.add("p", page);
        parameters.add("uid", PreferenceUtil.getInstance().getString("user_id", ""));
        MApplication.getInstance().request(HttpManager.HttpType.GET, 2009,
                "https://api.bizforum.example/v3.4/?", parameters, this);
    }

}
