/*
 * Shows one post, chosen by the "id" extra of the launching intent: its header image, title,
 * author, HTML body in a web view, keyword chips, related posts, paged comments and a banner. It
 * also lets the user favourite, share, comment and open keyword cards. onCreate sends the post
 * request (id 2008) and the first comment page (2009) at once. Favourite toggles (2010, 2011) and
 * comment posting (2015) pass this activity as callback too, and onSuccess and onException switch
 * on that numeric id. The parsed post in item is shared by click handlers, the share dialog,
 * keyword cards and submission.
 */
package com.lantania.activity;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lantania.R;
import com.lantania.activity.personal.HomePageActivity;
import com.lantania.adapter.PinglunAdapter;
import com.lantania.base.ADConstants;
import com.lantania.base.MApplication;
import com.lantania.base.RefreshLoadingListener;
import com.lantania.base.SwipeBackActivity;
import com.lantania.bean.DetailItem;
import com.lantania.bean.Detail_post_words;
import com.lantania.bean.Detail_relate_posts;
import com.lantania.bean.PinglunItem;
import com.lantania.dialog.AnswersReplyDialog;
import com.lantania.dialog.AnswersReplyDialog.AnswersReplyListener;
import com.lantania.dialog.MSDialog;
import com.lantania.dialog.OnTextChanged;
import com.lantania.dialog.QuestionShowPicDialog;
import com.lantania.network.HttpManager.HttpType;
import com.lantania.network.HttpParameters;
import com.lantania.network.MCallback;
import com.lantania.network.ParserJson;
import com.lantania.utils.SkinBuilder;
import com.lantania.utils.Utils;
import com.lantania.utils.preference.HaveReadUtil;
import com.lantania.utils.preference.PreferenceUtil;
import com.lantania.view.DampView;
import com.lantania.view.DetialWebView;
import com.lantania.view.FlowLayout;
import com.lantania.view.LoadingView;
import com.lantania.view.MyListView;
import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.AnimatorListenerAdapter;
import com.nineoldandroids.animation.ObjectAnimator;
import com.nineoldandroids.animation.ValueAnimator;
import com.qq.e.ads.banner.ADSize;
import com.qq.e.ads.banner.AbstractBannerADListener;
import com.qq.e.ads.banner.BannerView;

import java.util.ArrayList;
import java.util.List;

/**
 * Serves as scroll listener for the DampView, as network callback for each request it sends, and
 * as URL listener for the detail web view, whose showWiki callback opens a keyword card.
 */
public class DetailActivity extends SwipeBackActivity implements DampView.OnScrollListener, MCallback, DetialWebView.UrlLoadingListener {

    ImageView back;
    private TextView heard_title;
    private DetialWebView webView;
    /**
     * Null until request 2008 returns a post; share, profile, image and submission handlers check
     * it before use.
     */
    private DetailItem item;
    private FlowLayout flowLayout;
    private MyListView relate_posts_list;
    /**
     * Sent as post_id or object_id in the post, comment and favourite requests.
     */
    private String post_id;
    private ImageView mRead_iamge;
    private TextView user_name, text_ed;
    private ImageView user_icon;
    private ImageView shoucang;
    private ProgressBar pinglunMore_progressbar;
    private TextView pinglunMore;
    private LinearLayout pinglunMoreLayout;
    private MyListView pinglun_list;
    private TextView user_time, pinglun_num, pinglun_num1;
    private LinearLayout pinglun_list_latout;
    AnswersReplyDialog dialog;
    private PinglunAdapter adapter;
    private DampView myScrollView;
    private FragmentAdapter posts_adapter;
    private TextView tv_wiki_title, btn_detail, tv_wiki_describe;
    private LinearLayout rl_wiki;
    /**
     * Set from the post's has_fav value, then flipped locally on each tap before any answer
     * arrives.
     */
    private boolean isFav = false;
    /**
     * 1-based comment page; raised before each load-more request and lowered again if that request
     * fails.
     */
    private int page = 1;
    /**
     * Every comment loaded so far, pages in load order, with newly posted comments inserted at
     * index 0; the adapter is handed this same list each time.
     */
    private List<PinglunItem> pinglList = new ArrayList<PinglunItem>();
    private LoadingView loadingView;
    private AnimationDrawable animation;
    /**
     * Offset at which a scroll direction was last taken; onScroll compares the new offset with it
     * to tell down from up.
     */
    int scrollYold = 0;
    /**
     * True while no fade of the back button runs; cleared when a fade starts and set when it ends,
     * so the two fades cannot overlap.
     */
    boolean isAnimator = true;

    /**
     * The post and first comment page are requested without waiting on each other, so their
     * answers may arrive in either order; the comment handler never reads item, so that order does
     * not matter.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.detail_layout);
        post_id = getIntent().getStringExtra("id");
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);//软键盘不顶动布局
        initView();
        loadingView = (LoadingView) findViewById(R.id.loadingView);
        loadingView.setVisibility(View.VISIBLE);
        loadingView.loading();
        HttpParameters params = new HttpParameters();
        params.add("action", "post");
        params.add("post_id", post_id);
        params.add("viewbigpic", "1");
        params.add("enlarge", "1");
        params.add("uid", PreferenceUtil.getInstance().getString("user_id", ""));
        // The viewbigpic and enlarge flags go only with this first load; the retry built in
        // onException sends action, post_id and uid alone.
        MApplication.getInstance().request(HttpType.GET, 2008, "https://api.newsapp.example/v3.4/?", params, this);
        HttpParameters pinglunParams = new HttpParameters();
        pinglunParams.add("action", "comments");
        pinglunParams.add("object_id", post_id);
        pinglunParams.add("type", "post");
        pinglunParams.add("p", page);
        pinglunParams.add("uid", PreferenceUtil.getInstance().getString("user_id", ""));
        MApplication.getInstance().request(HttpType.GET, 2009, "https://api.newsapp.example/v3.4/?", pinglunParams, this);

    }

    /**
     * 广告
     */
    BannerView bv;

    /**
     * Adds a banner to bannerContainer using ids from ADConstants, sets its refresh to 30 and
     * starts loading; its listener only logs. Called after a post is shown, inside a try block
     * whose exceptions are dropped.
     */
    private void initADView2() {
        RelativeLayout bannerContainer = (RelativeLayout) this.findViewById(R.id.bannerContainer);
        bv = new BannerView(this, ADSize.BANNER, ADConstants.TX_APPID, ADConstants.TX_BannerPosID);
        bv.setRefresh(30);
        bv.setADListener(new AbstractBannerADListener() {

            @Override
            public void onNoAD(int arg0) {
                Log.i("AD_DEMO", "BannerNoAD，eCode=" + arg0);
            }

            @Override
            public void onADReceiv() {
                Log.i("AD_DEMO", "ONBannerReceive");
            }
        });
        bannerContainer.addView(bv);

        bv.loadAD();
    }

    /**
     * Posting the scroll defers it until pending layout is done, when webView has its height. The
     * target is that height plus 1500 px, so a 3000 px body gives an offset of 4500.
     */
    private void scrollToPosition() {
        myScrollView.post(new Runnable() {
            @Override
            public void run() {
                myScrollView.smoothScrollTo(0, webView.getHeight() + 1500);
            }
        });
    }

    /**
     * Binds views and wires click handlers; it runs in onCreate before any request is sent,
     * because onSuccess writes into these fields.
     */
    private void initView() {
        back = (ImageView) findViewById(R.id.back);
        back.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // With comments loaded this button scrolls down to them; with none it opens the reply
        // dialog instead.
        findViewById(R.id.pinglun).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (pinglList != null && pinglList.size() > 0) {
                    scrollToPosition();
                } else {
                    setReplyEdit();
                }
            }
        });
        findViewById(R.id.pinglun2).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                setReplyEdit();
            }
        });
        findViewById(R.id.share_image).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sharing needs the loaded post's title, small thumbnail and permalink; the title
                // is passed in both of the first two slots.
                if (item == null) return;
                MSDialog dialog = new MSDialog(DetailActivity.this);
                dialog.setShare(item.getThePost().getPost_title(), item.getThePost().getPost_title(), item.getThePost().getPost_smallthumbnail(), item.getThePost().getPost_permalink());
                dialog.setOnShareDataChangedListener(new OnTextChanged() {
                    @Override
                    public void onTextChanged(int font_type) {
                        // A font change re-reads the stored size for the title here and lets the
                        // web view resize its body.
                        setSize();
                        webView.refreshSize();
                    }

                    @Override
                    public void onNightModeChanged(boolean isNight) {
                        webView.refreshText();
                        setNight();
                        // The tag chips are rebuilt because addChildTo picks their background from
                        // the night-mode flag when it creates them. item is non-null here, thanks
                        // to the guard above; a post without keywords has no chips, as on load.
                        if (item.getPost_words() != null && item.getPost_words().size() > 0) {
                            addChildTo();
                        }
                    }
                });
                dialog.show();
            }
        });
        flowLayout = (FlowLayout) findViewById(R.id.flowLayout);
        relate_posts_list = (MyListView) findViewById(R.id.relate_posts_list);
        mRead_iamge = (ImageView) findViewById(R.id.read_iamge);
        user_icon = (ImageView) findViewById(R.id.user_icon);
        user_name = (TextView) findViewById(R.id.user_name);
        text_ed = (TextView) findViewById(R.id.text_ed);
        shoucang = (ImageView) findViewById(R.id.shoucang);
        pinglunMore_progressbar = (ProgressBar) findViewById(R.id.pinglunMore_progressbar);
        pinglunMore = (TextView) findViewById(R.id.pinglunMore);
        // Name and avatar both open the author's home page with the post's author as the "uid"
        // extra; before the post loads nothing happens.
        user_name.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (item != null) {
                    Intent intent = new Intent(DetailActivity.this, HomePageActivity.class);
                    intent.putExtra("uid", item.getThePost().getPost_author());
                    DetailActivity.this.startActivity(intent);
                }
            }
        });
        mRead_iamge.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the header thumbnail in a picture dialog, only once a post is loaded and
                // it has a thumbnail.
                if (item != null && !TextUtils.isEmpty(item.getThePost().getPost_thumbnail())) {
                    QuestionShowPicDialog dialog = new QuestionShowPicDialog(DetailActivity.this, item.getThePost().getPost_thumbnail());
                    dialog.show();
                }
            }
        });
        user_icon.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (item != null) {
                    Intent intent = new Intent(DetailActivity.this, HomePageActivity.class);
                    intent.putExtra("uid", item.getThePost().getPost_author());
                    DetailActivity.this.startActivity(intent);
                }
            }
        });
        pinglunMoreLayout = (LinearLayout) findViewById(R.id.pinglunMoreLayout);
        pinglun_list_latout = (LinearLayout) findViewById(R.id.pinglun_list_latout);
        pinglun_list = (MyListView) findViewById(R.id.pinglun_list);//评论
        // Advances page and shows a spinner in place of the footer text; the 2009 answer swaps
        // them back, and on failure onException steps page back.
        pinglunMore.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                page++;
                pinglunMore.setVisibility(View.GONE);
                pinglunMore_progressbar.setVisibility(View.VISIBLE);
                HttpParameters pinglunParams = new HttpParameters();
                pinglunParams.add("action", "comments");
                pinglunParams.add("object_id", post_id);
                pinglunParams.add("type", "post");
                pinglunParams.add("p", page);
                pinglunParams.add("uid", PreferenceUtil.getInstance().getString("user_id", ""));
                MApplication.getInstance().request(HttpType.GET, 2009, "https://api.newsapp.example/v3.4/?", pinglunParams, DetailActivity.this);
            }
        });
        heard_title = (TextView) findViewById(R.id.heard_title);
        pinglun_num1 = (TextView) findViewById(R.id.pinglun_num1);//评论的条数
        pinglun_num = (TextView) findViewById(R.id.pinglun_num);//评论悬浮的条数
        user_time = (TextView) findViewById(R.id.user_time);
        webView = (DetialWebView) findViewById(R.id.show_detail_WebView);
        webView.setUrlLoadingListener(this);
        myScrollView = (DampView) findViewById(R.id.scrollview);
        myScrollView.setOnScrollListener(this);
        myScrollView.setImageView(mRead_iamge);
        myScrollView.setVisibility(View.VISIBLE);
        // Only for a logged-in user: picks the add or remove animation from the current state,
        // flips isFav, and sends fav_cancel as 2010 or fav as 2011.
        shoucang.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (MApplication.isLogin(DetailActivity.this)) {
                    if (isFav) {
                        shoucang.setImageResource(R.drawable.animation_shoucang_quxiao);
                    } else {
                        shoucang.setImageResource(R.drawable.animation_shoucang);
                    }
                    animation = (AnimationDrawable) shoucang.getDrawable();
                    animation.start();
                    if (isFav) {
                        isFav = false;
                        HttpParameters params = new HttpParameters();
                        params.add("action", "fav_cancel");
                        params.add("object_id", post_id);
                        params.add("type", "post");
                        params.add("uid", PreferenceUtil.getInstance().getString("user_id", ""));
                        MApplication.getInstance().request(HttpType.GET, 2010, "https://api.newsapp.example/v3.4/?", params, DetailActivity.this);
                    } else {
                        isFav = true;
                        HttpParameters params = new HttpParameters();
                        params.add("action", "fav");
                        params.add("object_id", post_id);
                        params.add("type", "post");
                        params.add("uid", PreferenceUtil.getInstance().getString("user_id", ""));
                        MApplication.getInstance().request(HttpType.GET, 2011, "https://api.newsapp.example/v3.4/?", params, DetailActivity.this);
                    }
                    // After 440 ms the animation stops and a static icon and toast follow isFav;
                    // onSuccess has no case for 2010 or 2011, so the icon reflects the local flag.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            // The animation field is shared by every tap: a second tap within 440
                            // ms replaces it, so the first runnable stops the newer animation and
                            // clears the field, and the later runnable finds null here.
                            if (animation != null) {
                                animation.stop();
                                animation = null;
                            }
                            if (isFav) {
                                Utils.toast("收藏成功");
                                shoucang.setImageResource(R.mipmap.shoucang_13);
                            } else {
                                Utils.toast("取消收藏");
                                shoucang.setImageResource(R.mipmap.shoucang_1);
                            }
                        }
                    }, 440);

                }
            }
        });

        tv_wiki_title = (TextView) findViewById(R.id.tv_wiki_title);
        btn_detail = (TextView) findViewById(R.id.btn_detail);

        tv_wiki_describe = (TextView) findViewById(R.id.tv_wiki_describe);
        rl_wiki = (LinearLayout) findViewById(R.id.rl_wiki);
        findViewById(R.id.iv_close).setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                rl_wiki.setVisibility(View.GONE);
            }
        });
        // The comment adapter starts empty; rows arrive through setData in onSuccess.
        adapter = new PinglunAdapter(this, false, true);
        pinglun_list.setAdapter(adapter);
    }

    /**
     * Skin and title size are re-read on every resume, so preference changes made while away show
     * on return.
     */
    @Override
    protected void onResume() {
        super.onResume();
        setNight();
        setSize();
    }

    /**
     * Maps the stored detialSize, default 2, to the title size: 1 gives 16 sp, 2 gives 20, 3 gives
     * 24, 4 gives 28; any other stored value leaves the current size. The web view body is sized
     * separately through refreshSize.
     */
    private void setSize() {
        int size = PreferenceUtil.getInstance().getInt("detialSize", 2);
        if (size == 1) {
            heard_title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        } else if (size == 2) {
            heard_title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
        } else if (size == 3) {
            heard_title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 24);
        } else if (size == 4) {
            heard_title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 28);
        }
    }

    /**
     * Applies the current skin to the fixed views, switches the scroll background and reply button
     * between dark and light, and shows nightMode_layout only at night. Both adapters are then
     * refreshed so their visible rows are rebuilt for the mode.
     */
    private void setNight() {
        SkinBuilder.setBackGround(findViewById(R.id.null_post));
        SkinBuilder.setTitle(heard_title);
        SkinBuilder.setContentBackGround(findViewById(R.id.footer));
        if (SkinBuilder.isNight()) {
            myScrollView.setBackgroundColor(Color.parseColor("#151618"));
            findViewById(R.id.pinglun2).setBackgroundResource(R.drawable.solid_rectangle_black_r20);//回复
            findViewById(R.id.nightMode_layout).setVisibility(View.VISIBLE);
        } else {
            myScrollView.setBackgroundColor(Color.parseColor("#FaFaFa"));
            findViewById(R.id.pinglun2).setBackgroundResource(R.drawable.solid_rectangle_grey1_r20);//回复
            findViewById(R.id.nightMode_layout).setVisibility(View.GONE);
        }
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
        if (posts_adapter != null) {
            posts_adapter.notifyDataSetChanged();
        }
        SkinBuilder.setContent(((TextView) findViewById(R.id.null_text)));
    }

    /**
     * Past 270 px the keyboard pans the window instead of resizing it. A move down fades the back
     * button out over 500 ms and then hides it; a move up shows it and fades it in. Offsets of 0
     * or less change nothing, not even scrollYold.
     */
    @Override
    public void onScroll(int scrollY) {
        if (scrollY > 270) {
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        } else {
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        }
        if (scrollY > 0) {
            if (scrollYold < scrollY) {
                // Example: scrolling from 100 to 140 while the button shows and no fade runs
                // starts a fade-out; moves during that fade only update scrollYold.
                if (back.getVisibility() != View.GONE && isAnimator) {
                    isAnimator = false;
                    ValueAnimator fadeAnim = ObjectAnimator.ofFloat(back, "alpha", 1f, 0f);
                    fadeAnim.setDuration(500);
                    fadeAnim.addListener(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationEnd(Animator animation) {
                            back.setVisibility(View.GONE);
                            isAnimator = true;
                        }
                    });
                    fadeAnim.start();
                }
                scrollYold = scrollY;
            } else if (scrollYold > scrollY) {
                if (back.getVisibility() != View.VISIBLE && isAnimator) {
                    isAnimator = false;
                    // Made visible before fading in, since a GONE view is not drawn during the
                    // animation.
                    back.setVisibility(View.VISIBLE);
                    ValueAnimator fadeAnim = ObjectAnimator.ofFloat(back, "alpha", 0f, 1f);
                    fadeAnim.setDuration(500);
                    fadeAnim.addListener(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationEnd(Animator animation) {
                            back.setVisibility(View.VISIBLE);
                            isAnimator = true;
                        }
                    });
                    fadeAnim.start();
                }
                scrollYold = scrollY;
            }
        }
    }

    /**
     * URL loads reported by the web view are not acted on.
     */
    @Override
    public void loading(String strURL, WebView view) {

    }

    /**
     * Fills the keyword card with the given name and, for the first keyword whose name equals it,
     * that keyword's summary and a button opening WikiDetailActivity. It reads item with no null
     * check, so the post must be loaded before the web view reports a keyword.
     */
    @Override
    public void showWiki(final String wikiName) {

        if (rl_wiki.getVisibility() != View.VISIBLE) {
            rl_wiki.setVisibility(View.VISIBLE);
        }
        // Tapping the card itself closes it; each call sets this listener again, replacing the
        // earlier one.
        rl_wiki.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                rl_wiki.setVisibility(View.GONE);
            }
        });
        List<Detail_post_words> post_words_card = item.getPost_words();
        tv_wiki_title.setText(wikiName);
        // A name without a keyword keeps no summary or target from an earlier card.
        tv_wiki_describe.setText("");
        btn_detail.setOnClickListener(null);
        if (post_words_card == null || post_words_card.isEmpty()) return;
        for (final Detail_post_words wm : post_words_card) {
            // Names compare exactly and case-sensitively; the first match returns, so a later
            // keyword with the same name is never used.
            if (wikiName.equals(wm.getWords_name())) {
                tv_wiki_describe.setText(wm.getSummary());
                btn_detail.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        rl_wiki.setVisibility(View.GONE);
                        Intent intent = new Intent(DetailActivity.this, WikiDetailActivity.class);
                        intent.putExtra("word", wikiName);
                        intent.putExtra("id", wm.getId());
                        startActivity(intent);
                    }
                });
                return;
            }
        }
    }

    /**
     * Dispatches on the id given when the request was sent: 2008 post, 2009 comment page, 2015
     * posted comment; any other id falls through.
     */
    @Override
    public void onSuccess(int id, Object result) {
        switch (id) {
            case 2008://详情
                loadingView.setVisibility(View.GONE);
                loadingView.removeLoading();
                // A null parse leaves the loading view hidden and nothing else shown; a result
                // without a post shows the null_post view instead.
                DetailItem detailItem = ParserJson.getInstance().get_detail(result.toString());
                if (detailItem == null) return;
                if (detailItem.getThePost() != null) {
                    item = detailItem;
                    MApplication.setImage(item.getThePost().getPost_thumbnail(), mRead_iamge, R.mipmap.defalult_news_bg);
                    heard_title.setText(item.getThePost().getPost_title());
                    user_name.setText(item.getThePost().getAuthor_name());
                    user_time.setText(item.getThePost().getPost_date());
                    webView.setText(item.getThePost().getPost_content());
                    // An empty or "0" count hides the floating badge; a count such as "12" shows
                    // 12 on the badge and in the header label.
                    if (!TextUtils.isEmpty(item.getThePost().getComment_count()) && !item.getThePost().getComment_count().equals("0")) {
                        pinglun_num.setText(item.getThePost().getComment_count());//评论悬浮的数目
                        pinglun_num.setVisibility(View.VISIBLE);
                        pinglun_num1.setText("评论区(" + item.getThePost().getComment_count() + "条评论)");//评论区的数目
                    } else {
                        pinglun_num1.setText("评论区(0条评论)");
                        pinglun_num.setVisibility(View.GONE);
                    }
                    // Any has_fav value other than "0" counts as favourited.
                    if (item.getThePost().getHas_fav().equals("0")) {//是否被收藏
                        isFav = false;
                        shoucang.setImageResource(R.mipmap.shoucang_1);
                    } else {
                        isFav = true;
                        shoucang.setImageResource(R.mipmap.shoucang_13);
                    }
                    if (item.getPost_words() != null && item.getPost_words().size() > 0) {
                        addChildTo();
                    } else {
                        flowLayout.setVisibility(View.GONE);
                    }
                    // The related-posts adapter holds the parsed list itself.
                    posts_adapter = new FragmentAdapter(item.getRelate_posts());
                    relate_posts_list.setAdapter(posts_adapter);
                    MApplication.setImage(item.getThePost().getUser_avatar(), user_icon, R.mipmap.defalult_avatar_small);
                    // Exceptions from banner setup are dropped, and the post stays shown.
                    try {
                        initADView2();
                    } catch (Exception e) {
                    }
                } else {
                    findViewById(R.id.null_post).setVisibility(View.VISIBLE);
                }
                break;
            case 2009://评论
                List<PinglunItem> list = ParserJson.getInstance().get_detail_com(result.toString());
                // The footer text replaces the spinner whatever this page holds.
                pinglunMore.setVisibility(View.VISIBLE);
                pinglunMore_progressbar.setVisibility(View.GONE);
                if (list != null && list.size() > 0) {
                    // A page of 20 or more keeps the load-more text. A shorter page is the last:
                    // it removes the tap listener so no further page is asked. Whether the footer
                    // shows then depends on pinglList before this page is added. Example: pages of
                    // 20 then 7 leave 20 in the list when the second arrives, so the footer stays
                    // with the end-of-list text, while a single page of 7 hides it.
                    if (list.size() >= 20) {
                        pinglunMore.setText("点击加载更多");
                    } else {
                        if (pinglList.size() >= 20) {
                            pinglunMore.setText("已显示全部评论");
                            pinglunMoreLayout.setVisibility(View.VISIBLE);
                        } else {
                            pinglunMoreLayout.setVisibility(View.GONE);
                        }
                        pinglunMore.setOnClickListener(null);
                    }
                    pinglList.addAll(list);
                    pinglun_list_latout.setVisibility(View.VISIBLE);
                    adapter.setData(pinglList);
                }
                // An empty or unparsed first page hides the comment block; a later empty page
                // leaves it, since pinglList already holds comments.
                if (pinglList == null || pinglList.size() == 0) {
                    pinglun_list_latout.setVisibility(View.GONE);
                }
                break;
            // Submission is reopened first, whatever the parse gives, so a later fabu can post
            // again.
            case 2015://发表评论
                is = true;
                // On a failed parse replyContent is kept, so the next dialog opens with the same
                // draft.
                PinglunItem pinglunItem = ParserJson.getInstance().getpub_comment(result.toString());
                dialog.dismiss();
                if (pinglunItem != null) {
                    dialog = null;
                    // A fresh comment has no likes yet, so both counters start at "0".
                    pinglunItem.setDig_count("0");
                    pinglunItem.setIsDig("0");
                    // The footer is decided from the count before the new comment is inserted. With
                    // pages loaded it keeps the text the last page left.
                    if (pinglList.size() >= 20) {
                        pinglunMoreLayout.setVisibility(View.VISIBLE);
                    } else {
                        pinglunMoreLayout.setVisibility(View.GONE);
                    }
                    // The new comment goes on top, and the post's count grows by one.
                    pinglList.add(0, pinglunItem);
                    pinglun_list_latout.setVisibility(View.VISIBLE);
                    adapter.setData(pinglList);
                    String count = item.getThePost().getComment_count();
                    // An empty count counts as 0: "" gives "1" and "5" gives "6".
                    count = String.valueOf((TextUtils.isEmpty(count) ? 0 : Integer.parseInt(count)) + 1);
                    item.getThePost().setComment_count(count);
                    pinglun_num1.setText("评论区(" + count + "条评论)");
                    pinglun_num.setText(count);
                    pinglun_num.setVisibility(View.VISIBLE);
                    // Clearing the draft makes setcaogao show the placeholder again.
                    replyContent = "";
                    setcaogao();
                }
                break;
        }
    }

    /**
     * For 2008 the loader becomes a retry view whose callback sends the post request again; 2009
     * restores the footer text; 2015 reopens submission and shows a toast.
     */
    @Override
    public void onException(int id, Throwable arg1) {
        switch (id) {
            case 2008:
                loadingView.nullLoading(new RefreshLoadingListener() {
                    @Override
                    public void refreshLoading() {
                        HttpParameters params = new HttpParameters();
                        params.add("action", "post");
                        params.add("post_id", post_id);
                        params.add("uid", PreferenceUtil.getInstance().getString("user_id", ""));
                        MApplication.getInstance().request(HttpType.GET, 2008, "https://api.newsapp.example/v3.4/?", params, DetailActivity.this);
                    }
                });
                break;
            case 2009:
                // The next tap asks again for the page that failed.
                if (page > 1) page--;
                pinglunMore.setVisibility(View.VISIBLE);
                pinglunMore_progressbar.setVisibility(View.GONE);
                break;
            case 2015:
                is = true;
                Utils.toast("发表失败");
                break;
        }
    }

    /**
     * Always answers true to the callback interface.
     */
    @Override
    public boolean isValidate() {
        return true;
    }

    /**
     * 标签
     */
    private void addChildTo() {
        // Rebuilds the keyword chips from item's post_words, clearing the old ones first so a
        // repeat call after a night-mode switch does not double them. Each chip is a 28 dp high
        // TextView with 13 sp text and 40 px side padding.
        flowLayout.removeAllViews();
        flowLayout.setVisibility(View.VISIBLE);
        for (int i = 0; i < item.getPost_words().size(); i++) {
            TextView btn = new TextView(DetailActivity.this);
            if (SkinBuilder.isNight()) {
                btn.setBackgroundResource(R.drawable.solid_rectangle_black_stroke_linegrey_r20);
            } else {
                btn.setBackgroundResource(R.drawable.solid_rectangle_white_stroke_linegrey_r20);
            }
            btn.setTextSize(13);
            SkinBuilder.setTitle(btn);
            btn.setHeight(Utils.dip2px(this, 28));
            final Detail_post_words words = item.getPost_words().get(i);
            btn.setText(words.getWords_name());
            btn.setPadding(40, 0, 40, 0);
            btn.setGravity(Gravity.CENTER);
            // A chip opens WikiDetailActivity with the keyword's id and name, the same extras the
            // keyword card's button sends.
            btn.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(DetailActivity.this, WikiDetailActivity.class);
                    intent.putExtra("id", words.getId());
                    intent.putExtra("word", words.getWords_name());
                    startActivity(intent);
                }
            });
            flowLayout.addView(btn);
            flowLayout.requestLayout();
        }
    }

    /**
     * 相关推荐
     */
    private class FragmentAdapter extends BaseAdapter {
        List<Detail_relate_posts> newList = new ArrayList<Detail_relate_posts>();

        /**
         * Keeps the given list in place of the empty one from the field initializer; the list is
         * read in place, not copied.
         */
        public FragmentAdapter(List<Detail_relate_posts> relate_posts) {
            newList = relate_posts;
        }

        @Override
        public int getCount() {
            return newList.size();
        }

        @Override
        public Object getItem(int position) {
            return newList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * Rows are reused through the ViewHolder in the view's tag; each bind resets backgrounds
         * and title color, because a recycled row still carries the look of its earlier post and
         * mode.
         */
        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            if (convertView == null) {//相关推荐
                holder = new ViewHolder();
                convertView = LayoutInflater.from(DetailActivity.this).inflate(R.layout.post_source_view1, null);
                holder.relate_post_layout = (RelativeLayout) convertView.findViewById(R.id.relate_post_layout);
                holder.relate_posts_image = (ImageView) convertView.findViewById(R.id.relate_posts_image);
                holder.relate_posts_title = (TextView) convertView.findViewById(R.id.relate_posts_title);
                holder.line = convertView.findViewById(R.id.line);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            if (SkinBuilder.isNight()) {
                holder.relate_post_layout.setBackgroundResource(R.drawable.solid_rectangle_black_r4);
                holder.line.setBackgroundResource(R.drawable.stroke_rectangle_white_r4);
            } else {
                holder.line.setBackgroundResource(R.drawable.stroke_rectangle_linegrey_r4);
                holder.relate_post_layout.setBackgroundResource(R.drawable.solid_rectangle_white_r4);
            }
            Detail_relate_posts item = newList.get(position);
            // Posts already opened show in the have_read color, others in grey #808080.
            if (HaveReadUtil.getInstance().isRead(item.getID())) {
                holder.relate_posts_title.setTextColor(DetailActivity.this.getResources().getColor(R.color.have_read));
            } else {
                holder.relate_posts_title.setTextColor(Color.parseColor("#808080"));
            }
            holder.relate_posts_title.setText(item.getPost_title());
            MApplication.setImage(item.getPost_thumbnail(), holder.relate_posts_image, R.mipmap.defalult_news_bg_samll);
            // Opens the related post in a new DetailActivity, marks it read and refreshes the list
            // so its title takes the read color.
            convertView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(DetailActivity.this, DetailActivity.class);
                    intent.putExtra("id", newList.get(position).getID());
                    DetailActivity.this.startActivity(intent);
                    HaveReadUtil.getInstance().setRead(newList.get(position).getID());
                    notifyDataSetChanged();
                }
            });
            return convertView;
        }

        public class ViewHolder {//相关推荐
            public RelativeLayout relate_post_layout;
            public ImageView relate_posts_image;
            public TextView relate_posts_title;
            public View line;
        }
    }
    /**
     * 评论
     */
    String replyContent;

    /**
     * Entry point for both comment buttons; it opens a fresh reply dialog.
     */
    private void setReplyEdit() {
        setReplyDialog();
    }

    /**
     * False while a pub_comment request is pending; both 2015 handlers set it back.
     */
    boolean is = true;//是否可以从新提交

    /**
     * Closes any open dialog and builds a new one seeded with replyContent, so the draft survives
     * closing. fabu stores the text and submits only if isBound passes; dismiss stores the text
     * and updates the draft label; tupian only stores the text; bianjitupian does nothing.
     */
    private void setReplyDialog() {
        if (dialog != null) dialog.dismiss();
        dialog = new AnswersReplyDialog(this, replyContent, null, new AnswersReplyListener() {

            @Override
            public void tupian(String text) {
                replyContent = text;
            }

            @Override
            public void fabu(String text) {
                replyContent = text;
                if (MApplication.isBound(DetailActivity.this)) {
                    setFabu();
                }
            }

            @Override
            public void dismiss(String text) {
                replyContent = text;
                setcaogao();
            }

            @Override
            public void bianjitupian(int position) {

            }
        });
        dialog.showadd_img();
        dialog.show();
    }

    private void setFabu() {
        // Ignores taps while a submission is pending, and ignores empty text. Like sharing, it
        // needs the loaded post.
        if (!is || item == null) return;
        if (!TextUtils.isEmpty(replyContent)) {
            // Without a connection only a toast shows and is stays true, so the user can send
            // again.
            if (!Utils.checkConnection(this)) {
                Utils.toast("请检查网络连接！");
            } else {
                // is is cleared before the request starts, so a second fabu during the send
                // returns at the top.
                Utils.toast("正在提交...");
                is = false;
                // The request goes out from a new thread and its answer returns through id 2015;
                // uid here falls back to null rather than the empty string the other requests use.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        HttpParameters params = new HttpParameters();
                        params.add("action", "pub_comment");
                        params.add("object_id", item.getThePost().getID());
                        params.add("type", "post");
                        params.add("uid", PreferenceUtil.getInstance().getString("user_id", null));
                        params.add("content", replyContent);
                        MApplication.getInstance().request(HttpType.POST, 2015, "https://api.newsapp.example/v3.4/?", params, DetailActivity.this);
                    }
                }).start();
            }
        }
    }

    /**
     * 设置草稿
     */
    private void setcaogao() {
        // Shows the grey placeholder, then a red draft label instead when replyContent holds text;
        // called when the dialog closes and after a comment posts.
        text_ed.setText("发表我的伟大言论..");
        text_ed.setTextColor(Color.parseColor("#b2b4b6"));
        if (!TextUtils.isEmpty(replyContent)) {
            text_ed.setText("草稿");
            text_ed.setTextColor(Color.parseColor("#FF0000"));
        }
    }
}
