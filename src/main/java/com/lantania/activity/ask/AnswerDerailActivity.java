/*
 * Shows one answer, loaded by the id passed in the intent, with its author, like count, body in a
 * web view, a link to its question and a paged list of comments below it. onRefresh sends two GET
 * requests: 2022 for the answer and 2009 for page 1 of the comments. onLoadMore sends 2009 for
 * later pages, and onSuccess and onException route each reply by that request id. The page field
 * is shared by these methods and decides whether a comments reply replaces or extends pinglList.
 * The item field stays null until 2022 succeeds, and the author, like and reply handlers check it
 * before using it.
 */
package com.lantania.activity.ask;

import android.content.Intent;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lantania.R;
import com.lantania.activity.personal.HomePageActivity;
import com.lantania.adapter.PinglunAdapter;
import com.lantania.base.BaseActivity;
import com.lantania.base.MApplication;
import com.lantania.base.RefreshLoadingListener;
import com.lantania.bean.Ask_answers;
import com.lantania.bean.PinglunItem;
import com.lantania.bean.ReplysItem;
import com.lantania.dialog.MSDialog;
import com.lantania.dialog.OnTextChanged;
import com.lantania.dialog.ReplyEditDialog;
import com.lantania.network.HttpManager;
import com.lantania.network.HttpParameters;
import com.lantania.network.MCallback;
import com.lantania.network.ParserJson;
import com.lantania.utils.SkinBuilder;
import com.lantania.utils.Utils;
import com.lantania.utils.preference.PreferenceUtil;
import com.lantania.view.DetialWebView;
import com.lantania.view.LoadingView;
import com.lantania.view.XListView;
import com.lantania.view.XListViewListener;

import java.util.ArrayList;
import java.util.List;

/**
 * Implements MCallback so network replies arrive in onSuccess and onException keyed by request id,
 * and XListViewListener so the list's refresh and load-more gestures call onRefresh and
 * onLoadMore.
 */
public class AnswerDerailActivity extends BaseActivity implements MCallback, XListViewListener {

    /**
     * The answer parsed from the 2022 reply; null until that reply has been parsed successfully.
     */
    private Ask_answers item;
    /**
     * Taken from the intent extra "id" and sent both as the answer id and as the comments
     * object_id.
     */
    private String id;
    /**
     * The comments shown: replaced by a page-1 reply, extended by later pages, and given new
     * comments at index 0.
     */
    private List<PinglunItem> pinglList = new ArrayList<PinglunItem>();
    private PinglunAdapter adapter;
    private ImageView user_avatar;
    private LoadingView loadingView;
    private XListView listView;
    private boolean isfollow = false;
    /**
     * 1-based number of the comments page most recently requested; read by the 2009 success and
     * failure branches.
     */
    private int page = 1;
    private TextView user_name, zan_num, pinglun_num, pinglun_num1, answer_time;

    private ReplyEditDialog dialog;
    private DetialWebView webView;
    private ImageView relate_posts_image, zan_iamge;
    private RelativeLayout relate_posts;
    private TextView relate_posts_title;
    private View line;
    /**
     * Comment section container in the header, shown only while there is at least one comment.
     */
    LinearLayout layout12;
    /**
     * Kept as a field so the delayed runnable in setZanAnimation stops the same drawable it
     * started.
     */
    private AnimationDrawable animation;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Read the theme's close animations so finish() can apply them
        TypedArray activityStyle = getTheme().obtainStyledAttributes(
                new int[]{android.R.attr.windowAnimationStyle});
        // Resource id of the theme's window animation style, or 0 if the theme sets none.
        int windowAnimationStyleResId = activityStyle.getResourceId(0, 0);
        activityStyle.recycle();

        // Reads both close animations from that style, with 0 as the default for each; finish()
        // passes them on.
        activityStyle = getTheme().obtainStyledAttributes(
                windowAnimationStyleResId,
                new int[]{
                        android.R.attr.activityCloseEnterAnimation,
                        android.R.attr.activityCloseExitAnimation
                });
        activityCloseEnterAnimation = activityStyle.getResourceId(0, 0);
        activityCloseExitAnimation = activityStyle.getResourceId(1, 0);
        activityStyle.recycle();

        setContentView(R.layout.ask_answer_detail_layout);
        // The id must be read before initView, because initView ends with onRefresh, which sends
        // it.
        id = getIntent().getStringExtra("id");
        initView();
    }

    @Override
    public void finish() {
        super.finish();
        // Called after super.finish() so the theme's close animations replace the default
        // transition; a value of 0 means no animation for that side.
        overridePendingTransition(activityCloseEnterAnimation, activityCloseExitAnimation);
    }

    protected int activityCloseEnterAnimation;
    protected int activityCloseExitAnimation;

    @Override
    public void setNight() {
        super.setNight();
        // Header and footer take the skin background in both modes; the branches below pick the
        // night or day resources.
        SkinBuilder.setHeardBackGround(findViewById(R.id.heard));
        SkinBuilder.setHeardBackGround(findViewById(R.id.footer));
        if (SkinBuilder.isNight()) {
            relate_posts.setBackgroundResource(R.drawable.solid_rectangle_black_r4);
            line.setBackgroundResource(R.drawable.stroke_rectangle_white_r4);
            findViewById(R.id.container).setBackgroundColor(Color.parseColor("#151618"));
            findViewById(R.id.pinglun2).setBackgroundResource(R.drawable.solid_rectangle_black_stroke_linegrey_r4);
            findViewById(R.id.gradient_bg).setBackgroundResource(R.drawable.gradient_answer_black_bg);
        } else {
            findViewById(R.id.container).setBackgroundColor(Color.parseColor("#FAFAFA"));
            findViewById(R.id.gradient_bg).setBackgroundResource(R.drawable.gradient_answer_white_bg);
            findViewById(R.id.pinglun2).setBackgroundResource(R.drawable.solid_rectangle_white_stroke_linegrey_r4);
            line.setBackgroundResource(R.drawable.stroke_rectangle_linegrey_r4);
            relate_posts.setBackgroundResource(R.drawable.solid_rectangle_white_r4);
        }
        SkinBuilder.setTitle(relate_posts_title);
        SkinBuilder.setContentBackGround(pinglun_num1);
        // The adapter is created in initView; this check covers a call before that, and the redraw
        // lets existing rows pick up the new skin.
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    private void initView() {

        pinglun_num = (TextView) findViewById(R.id.pinglun_num);
        zan_num = (TextView) findViewById(R.id.zan_num);
        user_name = (TextView) findViewById(R.id.user_name);
        user_avatar = (ImageView) findViewById(R.id.user_avatar);
        zan_iamge = (ImageView) findViewById(R.id.zan_iamge);
        listView = (XListView) findViewById(R.id.listView);
        loadingView = (LoadingView) findViewById(R.id.loadingView);
        // The loading view stays up until the 2022 reply succeeds, or switches to a retry state if
        // it fails.
        loadingView.setVisibility(View.VISIBLE);
        loadingView.loading();
        // Both gestures start disabled; the 2009 success branch turns load-more on once a full
        // page of 20 comments arrives.
        listView.setPullRefreshEnable(false);
        listView.setPullLoadEnable(false);
        listView.setXListViewListener(this);

        // The header holds the answer body and is added before setAdapter, which older ListView
        // versions require.
        View header = LayoutInflater.from(this).inflate(R.layout.ask_answer_detial_header, null);
        listView.addHeaderView(header);
        // Must run here because setNight, setData and the comment handlers use the views it
        // caches.
        initHeaderView(header);

        adapter = new PinglunAdapter(this, false);
        listView.setAdapter(adapter);

        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        findViewById(R.id.share_image).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The share dialog is shown with sharing hidden, so only its text-size and
                // night-mode callbacks are used: size changes resize the web view, and mode
                // changes redraw its text and reapply the skin.
                MSDialog dialog = new MSDialog(AnswerDerailActivity.this);
                dialog.setShareGone();
                dialog.setOnShareDataChangedListener(new OnTextChanged() {
                    @Override
                    public void onTextChanged(int size) {
                        webView.refreshSize();
                    }

                    @Override
                    public void onNightModeChanged(boolean isNight) {
                        webView.refreshText();
                        setNight();
                    }
                });
                dialog.show();
            }
        });

        findViewById(R.id.user_layout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (item != null) {
                    Intent intent = new Intent(AnswerDerailActivity.this, HomePageActivity.class);
                    intent.putExtra("uid", item.getUser_id());
                    startActivity(intent);
                }
            }
        });

        findViewById(R.id.shoucang).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });

        // Jumps the list down to where the comments begin.
        findViewById(R.id.pinglun1).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                scrollToPosition();
            }
        });

        findViewById(R.id.pinglun2).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setReplyEdit();
            }
        });
        zan_iamge.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Does nothing until the answer is loaded and the user is logged in; an answer
                // already liked ("1") only shows a toast.
                if (item == null) {
                    return;
                }
                if (!MApplication.isLogin(AnswerDerailActivity.this))
                    return;
                if (!TextUtils.isEmpty(item.getIsDig()) && item.getIsDig().equals("1")) {
                    Utils.toast(R.string.isdig_true);
                } else {
                    // The animation, request 2014 and local update all start together, without
                    // waiting for the server.
                    setZanAnimation(zan_iamge);
                    HttpParameters parameters = new HttpParameters();
                    parameters.add("action", "dig_answer");
                    parameters.add("aid", item.getId());
                    parameters.add("uid", PreferenceUtil.getInstance().getString("user_id", ""));
                    MApplication.getInstance().request(HttpManager.HttpType.GET,
                                                       2014, "https://api.qaportal.example/v3.4/?",
                                                       parameters, AnswerDerailActivity.this);
                    item.setIsDig("1");
                    String dig_count=item.getDig_count();
                    // dig_count must hold a decimal integer string; for example "12" becomes "13",
                    // and that text is shown at once.
                    item.setDig_count((Integer.parseInt(dig_count)+1)+"");
                    zan_num.setText(item.getDig_count());
                }
            }
        });

        // Starts the first load of both the answer and page 1 of the comments.
        onRefresh();
    }

    /**
     * Plays the animation_zan frame animation, then after 900 ms stops it, switches the count to
     * the liked colour and shows the liked icon; the Handler posts to the looper of the thread
     * that calls it.
     */
    protected void setZanAnimation(final ImageView zan_image) {
        zan_image.setImageResource(R.drawable.animation_zan);
        animation = (AnimationDrawable) zan_image.getDrawable();
        animation.start();
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                animation.stop();
                zan_num.setTextColor(Color.parseColor("#FC6063"));
                zan_image.setImageResource(R.mipmap.zan12);
            }
        }, 900);
    }

    /**
     * Caches the header's views into fields that setData, setNight and the comment handlers use
     * later.
     */
    private void initHeaderView(View header) {
        line = header.findViewById(R.id.line);
        relate_posts = (RelativeLayout) header.findViewById(R.id.relate_posts);
        relate_posts_image = (ImageView) header.findViewById(R.id.relate_posts_image);
        relate_posts_title = (TextView) header.findViewById(R.id.relate_posts_title);
        answer_time = (TextView) header.findViewById(R.id.answer_time);
        layout12 = (LinearLayout) header.findViewById(R.id.layout12);
        pinglun_num1 = (TextView) header.findViewById(R.id.pinglun_num1);
        webView = (DetialWebView) header.findViewById(R.id.show_detail_WebView);
        // Opens the question this answer belongs to, using the qid from the loaded answer.
        relate_posts.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(AnswerDerailActivity.this, AskDetailActivity.class);
                intent.putExtra("id", item.getQid());
                startActivity(intent);
            }
        });

    }

    void collectClick() {
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * Posted so the selection runs after pending layout; with 10 rows it selects position 3, and
     * with 2 rows it selects position 2, the row count.
     */
    private void scrollToPosition() {
        new Handler().post(new Runnable() {
            @Override
            public void run() {
                if (listView.getCount() > 3) {
                    listView.setSelection(3);
                } else {
                    listView.setSelection(listView.getCount());
                }
            }
        });
    }

    /**
     * Sends both requests at once; the replies may come back in either order, and each is handled
     * independently by its id.
     */
    @Override
    public void onRefresh() {
        HttpParameters parameters2 = new HttpParameters();
        parameters2.add("action", "answer");
        parameters2.add("id", id);
        parameters2.add("uid", PreferenceUtil.getInstance().getString("user_id", ""));
        MApplication.getInstance().request(HttpManager.HttpType.GET, 2022, "https://api.qaportal.example/v3.4/?",
            parameters2, AnswerDerailActivity.this);
        // page is reset before the comments request is built, so the request asks for page 1 and
        // the 2009 success branch replaces the list.
        page = 1;
        HttpParameters parameters = new HttpParameters();
        parameters.add("action", "comments");
        parameters.add("object_id", id);
        parameters.add("type", "answer");
        parameters.add("p", page);
        parameters.add("uid", PreferenceUtil.getInstance().getString("user_id", ""));
        MApplication.getInstance().request(HttpManager.HttpType.GET, 2009, "https://api.qaportal.example/v3.4/?",
                                           parameters, AnswerDerailActivity.this);

    }

    private void setReplyEdit() {
        // The answer is not loaded yet
        if (item == null) {
            return;
        }
        // The dialog posts a "reply_answer" for this answer; a reply result reloads everything,
        // while a published comment is added locally without a reload.
        dialog = new ReplyEditDialog(this, item.getId(), null, "reply_answer", new ReplyEditDialog.ReplyListener() {
            @Override
            public void reply(ReplysItem item) {
                // The reply_answer result arrives here; a reload shows the new comment first.
                onRefresh();
            }

            @Override
            public void pub_comment(PinglunItem item) {
                // An empty list means no page has filled yet, so load-more stays off.
                if (pinglList.size() == 0) {
                    listView.setPullLoadEnable(false);
                }
                // Inserted at index 0 so the new comment shows first, and the section is made
                // visible in case it was hidden.
                pinglList.add(0, item);
                layout12.setVisibility(View.VISIBLE);
                adapter.setData(pinglList);

            }
        });
        dialog.show();
    }

    @Override
    public void onLoadMore() {
        // page is advanced before the reply arrives; a failed 2009 request steps it back, so the
        // next load-more asks for the same page again.
        page++;
        HttpParameters parameters = new HttpParameters();
        parameters.add("action", "comments");
        parameters.add("object_id", id);
        parameters.add("type", "answer");
        parameters.add("p", page);
        parameters.add("uid", PreferenceUtil.getInstance().getString("user_id", ""));
        MApplication.getInstance().request(HttpManager.HttpType.GET, 2009, "https://api.qaportal.example/v3.4/?",
                                           parameters, AnswerDerailActivity.this);
    }

    /**
     * Parses the answer and fills the header, author row and like row; if parsing gives null,
     * nothing changes and the author and like rows keep their visibility.
     */
    private void setData(String json) {
        item = ParserJson.getInstance().getAsk_answers_detail(json);
        if (item != null) {
            findViewById(R.id.user_layout).setVisibility(View.VISIBLE);
            findViewById(R.id.zan_layout).setVisibility(View.VISIBLE);
            relate_posts_title.setText(item.getQ_title());
            answer_time.setText(item.getAnswer_time());
            webView.setText(item.getContent());
            user_name.setText(item.getDisplay_name() + getString(R.string.huida_string));
            MApplication.setImage(item.getUser_avatar(), user_avatar, R.mipmap.defalult_avatar_small);
            zan_num.setText(item.getDig_count());
            // The liked state picks the icon and count colour, the same pair setZanAnimation
            // applies after a new like.
            if (item.getIsDig().equals("1")) {
                zan_iamge.setImageResource(R.mipmap.zan12);
                zan_num.setTextColor(Color.parseColor("#FC6063"));
            } else {
                zan_iamge.setImageResource(R.mipmap.zan1);
                zan_num.setTextColor(Color.parseColor("#999999"));
            }
            pinglun_num1.setText(String.format(getString(R.string.huida_string1), item.getReply_count()));
            // The reply count is copied to the footer only when it is non-empty and not "0";
            // otherwise that view keeps its current text.
            if (!TextUtils.isEmpty(item.getReply_count()) && !item.getReply_count().equals("0")) {
                pinglun_num.setText(item.getReply_count());
            }
        }
    }

    @Override
    public boolean isValidate() {
        return true;
    }

    @Override
    public void onSuccess(int id, Object result) {
        switch (id) {
            case 2022:
                // The answer reply ends any refresh or load-more indicator and removes the
                // full-screen loading view before filling in the data.
                listView.stopRefresh();
                listView.stopLoadMore();
                loadingView.setVisibility(View.GONE);
                loadingView.removeLoading();
                setData(result.toString());
                break;
            case 2009:
                listView.stopLoadMore();
                // A full page is 20 items: 20 turns load-more on; 7 on page 3 turns it off and
                // marks the end; 7 on page 1 turns it off without the end marker.
                List<PinglunItem> list = ParserJson.getInstance().get_detail_com(result.toString());
                if (list != null && list.size() > 0) {
                    if (list.size() >= 20) {
                        listView.setPullLoadEnable(true);
                    } else {
                        listView.setPullLoadEnable(false);
                        if (page > 1) {
                            listView.setNoMore(true);
                        }
                    }
                    // On page 1 the parsed list itself becomes pinglList; later pages are appended
                    // to it.
                    if (page == 1) {
                        pinglList = list;
                    } else {
                        pinglList.addAll(list);
                    }
                    layout12.setVisibility(View.VISIBLE);
                    adapter.setData(pinglList);
                }
                // An empty reply hides the section only if no comments are held; an empty later
                // page leaves the existing ones shown.
                if (pinglList == null || pinglList.size() == 0) {
                    layout12.setVisibility(View.GONE);
                }
                break;
        }
    }

    @Override
    public void onException(int id, Throwable t) {
        switch (id) {
            case 2022:
                listView.stopRefresh();
                listView.stopLoadMore();
                // A failed answer request leaves the loading view in its retry state, whose
                // callback calls onRefresh and resends both requests.
                loadingView.nullLoading(new RefreshLoadingListener() {

                    @Override
                    public void refreshLoading() {
                        onRefresh();
                    }

                });
                break;
            case 2009:
                listView.stopLoadMore();
                // Steps back the page that onLoadMore advanced; page 1 is never lowered.
                if (page > 1) {
                    page--;
                }
                break;
            // A failed like is ignored, so the flag and count set in the click handler stay as
            // they are.
            case 2014:
                break;
        }
    }
}
