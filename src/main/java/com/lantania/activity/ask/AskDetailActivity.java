/*
 * Shows one question with its answers and their comment threads, and lets the signed-in user
 * follow the question, like answers and comments, publish an answer with up to four pictures, and
 * reply to answers or comments. Every server call goes through MApplication.request with a numeric
 * flag, and onSuccess and onException switch on that flag to route each response back to the
 * screen. The fields newList, answer_position, imageList, replyContent and the is flag are shared
 * between the adapters, the dialogs and the network callbacks. onCreate must run initView before
 * onRefresh, because the response handler writes into the header views and the adapter that
 * initView creates.
 */
package com.lantania.activity.ask;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.lling.photopicker.PhotoPickerActivity;
import com.lantania.R;
import com.lantania.activity.DetailActivity;
import com.lantania.activity.WikiDetailActivity;
import com.lantania.activity.login.LoginActivity;
import com.lantania.activity.personal.HomePageActivity;
import com.lantania.base.BaseActivity;
import com.lantania.base.MApplication;
import com.lantania.base.RefreshLoadingListener;
import com.lantania.bean.Answer_content_array;
import com.lantania.bean.AskDetailItem;
import com.lantania.bean.Ask_answers;
import com.lantania.bean.PinglunItem;
import com.lantania.bean.ReplysItem;
import com.lantania.dialog.AnswersReplyDialog;
import com.lantania.dialog.MSDialog;
import com.lantania.dialog.OnTextChanged;
import com.lantania.dialog.ReplyEditDialog;
import com.lantania.dialog.QuestionShowPicDialog;
import com.lantania.network.HttpManager;
import com.lantania.network.HttpParameters;
import com.lantania.network.MCallback;
import com.lantania.network.ParserJson;
import com.lantania.utils.ImageFactory;
import com.lantania.utils.LogUtil;
import com.lantania.utils.PhotoUtil;
import com.lantania.utils.SkinBuilder;
import com.lantania.utils.Utils;
import com.lantania.utils.preference.PreferenceUtil;
import com.lantania.view.LoadingView;
import com.lantania.view.MyListView;
import com.lantania.view.PostSourceView;
import com.lantania.view.XListView;
import com.lantania.view.XListViewListener;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Transformation;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as the network callback for its own requests and as the list listener, although
 * pull-to-refresh and load-more are switched off in initView and onLoadMore does nothing.
 */
public class AskDetailActivity extends BaseActivity implements MCallback, XListViewListener {
    private LoadingView loadingView;
    private TextView title_text, user_name, user_time, content_text, text_ed;
    private ImageView user_avatar, shoucang;
    MyListView content_listView;
    private LinearLayout gengd_la, layout1;
    private XListView listView;
    private LinearLayout null_layout;
    PostSourceView postSourceView;
    /**
     * Question id read from the launching intent; it is sent as the qid or id parameter on every
     * question-level request, so a missing extra gives null in all of them.
     */
    private String id;
    private AskDetailItem item;
    private AnimationDrawable animation;
    /**
     * Follow state used by collectClick; it is set from the server's has_follow value in setData
     * and flipped locally on each tap before the request is sent.
     */
    private boolean isfollow = false;
    private boolean iszhan = false;
    /**
     * Request codes for startActivityForResult, matched in onActivityResult: picking new photos
     * versus editing the photos already chosen.
     */
    private static final int PICK_PHOTO = 1;
    private static final int Editor_PHOTO = 2;
    private boolean isRefresh = false;
    /**
     * Paths of the pictures attached to the draft answer. Once anything has been picked, the last
     * entry is the literal "ADD" placeholder, so the real picture count is size minus one.
     */
    private ArrayList<String> imageList = new ArrayList<String>();
    private FragmentAdapter adapter;
    TextView null_text;
    /**
     * Answers shown by FragmentAdapter; setData replaces it with the parsed answers, and replies
     * and comment pages are appended to its items in place.
     */
    List<Ask_answers> newList = new ArrayList<Ask_answers>();
    private ReplyEditDialog dialog_answer;
    private ReplyEditDialog dialog_post;
    /**
     * Index of the answer whose "more comments" row was tapped last; the 2050 success and failure
     * handlers apply their result to this entry.
     */
    int answer_position;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ask_detail_layout);
        id = getIntent().getStringExtra("id");

        initView();

        onRefresh();
    }

    @Override
    public void setNight() {
        super.setNight();
        SkinBuilder.setBackGround(findViewById(R.id.null_post));
        SkinBuilder.setContentBackGround(layout1);
        SkinBuilder.setHeardBackGround(findViewById(R.id.heard));
        SkinBuilder.setAsk_title(title_text);
        SkinBuilder.setPost_content(content_text);
        SkinBuilder.setContentBackGround(findViewById(R.id.footer));
        if (SkinBuilder.isNight()) {
            gengd_la.setBackgroundResource(R.drawable.gradient_ask_detail_bg_night);
            findViewById(R.id.pinglun2).setBackgroundResource(R.drawable.solid_rectangle_black_r20);
        } else {
            gengd_la.setBackgroundResource(R.drawable.gradient_ask_detail_bg);
            findViewById(R.id.pinglun2).setBackgroundResource(R.drawable.solid_rectangle_grey1_r20);
        }
        postSourceView.setNight();
        // A pending reload requested through isRefresh runs once here and the flag is cleared, so
        // it does not repeat on the next skin change.
        if (isRefresh) {
            isRefresh = false;
            onRefresh();
        }
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
        SkinBuilder.setContent((TextView) findViewById(R.id.null_text));
        SkinBuilder.setContent(null_text);
    }

    /**
     * Binds the footer, the loading view and the list, and inflates the question header as the
     * list's header view so it scrolls together with the answers.
     */
    private void initView() {
        listView = (XListView) findViewById(R.id.listView);
        shoucang = (ImageView) findViewById(R.id.shoucang);
        text_ed = (TextView) findViewById(R.id.text_ed);
        findViewById(R.id.pinglun2).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                setReplyDialog(false);
            }
        });
        loadingView = (LoadingView) findViewById(R.id.loadingView);
        loadingView.setVisibility(View.VISIBLE);
        loadingView.loading();
        // The list is shown as one page; neither pull gesture is enabled, so onRefresh runs only
        // from onCreate, a retry or a successful post.
        listView.setPullRefreshEnable(false);
        listView.setPullLoadEnable(false);
        listView.setXListViewListener(this);
        // The header must be added before setAdapter; initHeaderView then binds the question views
        // that setData fills later.
        View view = LayoutInflater.from(this).inflate(R.layout.ask_detial_header, null);
        listView.addHeaderView(view);
        initHeaderView(view);
        adapter = new FragmentAdapter();
        listView.setAdapter(adapter);
        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                finish();
            }
        });
        findViewById(R.id.share_image).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // item stays null until the 2020 response parses, so share does nothing before the
                // question has loaded; the question title is passed both as title and as text.
                if (item != null) {
                    MSDialog dialog = new MSDialog(AskDetailActivity.this);
                    dialog.setFontSizeGone();
                    dialog.setShare(item.getQuestion().getQ_title(),
                            item.getQuestion().getQ_title(), item.getQuestion()
                                    .getQ_smallthumbnail(), item.getQuestion().getQ_permalink());
                    dialog.setOnShareDataChangedListener(new OnTextChanged() {

                        @Override
                        public void onTextChanged(int sharedType) {
                        }

                        @Override
                        public void onNightModeChanged(boolean isNightMode) {
                            AskDetailActivity.this.setNight();
                        }
                    });
                    dialog.show();
                }
            }
        });
    }

    /**
     * Binds the question header views and wires the follow, source and author taps; those
     * listeners read item and assume the question has already loaded.
     */
    private void initHeaderView(View view) {
        title_text = (TextView) view.findViewById(R.id.title_text);
        null_text = (TextView) view.findViewById(R.id.null_text);
        user_avatar = (ImageView) view.findViewById(R.id.user_avatar);
        user_name = (TextView) view.findViewById(R.id.user_name);
        user_time = (TextView) view.findViewById(R.id.user_time);
        content_text = (TextView) view.findViewById(R.id.content_text);

        content_listView = (MyListView) view.findViewById(R.id.content_listView);
        gengd_la = (LinearLayout) view.findViewById(R.id.gengd_la);
        null_layout = (LinearLayout) view.findViewById(R.id.null_a);
        layout1 = (LinearLayout) view.findViewById(R.id.layout1);
        // shoucang lives outside the header layout, so it was bound in initView and only its
        // listener is set here.
        shoucang.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                collectClick();
            }
        });
        postSourceView = (PostSourceView) view.findViewById(R.id.postSourceView);
        postSourceView.setVisibility(View.GONE);
        postSourceView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                // A source of type "post" opens DetailActivity with the object id; any other type
                // opens WikiDetailActivity with both the id and the object name as the word.
                if (item.getQuestion().getType().equals("post")) {
                    Intent intent = new Intent(AskDetailActivity.this,
                            DetailActivity.class);
                    intent.putExtra("id",
                            item.getQuestion().getObject_id());
                    startActivity(intent);
                } else {
                    Intent intent2 = new Intent(AskDetailActivity.this, WikiDetailActivity.class);
                    intent2.putExtra("id", item.getQuestion().getObject_id());
                    intent2.putExtra("word", item.getQuestion().getObject_name());
                    startActivity(intent2);
                }

            }
        });
        view.findViewById(R.id.user_info).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                Intent intent = new Intent(AskDetailActivity.this, HomePageActivity.class);
                intent.putExtra("uid", item.getQuestion().getUser_id());
                startActivity(intent);

            }
        });
    }

    /**
     * Text of the draft answer; it survives closing the dialog so reopening restores it, and it is
     * cleared only after a successful post.
     */
    private String replyContent;
    AnswersReplyDialog dialog;

    /**
     * Rebuilds the answer dialog from the current draft text and picture list, dismissing any
     * previous instance first so only one is open; isShowImg opens it with the picture strip
     * visible.
     */
    private void setReplyDialog(boolean isShowImg) {
        if (dialog != null) {
            dialog.dismiss();
        }
        dialog = new AnswersReplyDialog(this, replyContent, imageList, new AnswersReplyDialog.AnswersReplyListener() {
            @Override
            public void tupian(String content) {
                replyContent = content;
                Intent intent = new Intent(AskDetailActivity.this, PhotoPickerActivity.class);
                intent.putExtra("is_show_camera", true);
                intent.putExtra("select_mode", 1);
                // With no pictures yet, up to four may be picked. Otherwise the list holds the
                // "ADD" placeholder, so the remaining slots are 4 minus (size minus one); for
                // example two pictures plus the placeholder give size 3 and max_num 2.
                if (imageList.size() == 0) {
                    intent.putExtra("max_num", 4);
                } else {
                    intent.putExtra("max_num", 4 - imageList.size() + 1);
                }
                startActivityForResult(intent, PICK_PHOTO);
            }

            @Override
            public void fabu(String content) {
                replyContent = content;
                // The draft text is stored before the bound check, so it is kept even when
                // MApplication.isBound refuses and nothing is sent.
                if (MApplication.isBound(AskDetailActivity.this)) {
                    setFabu();
                }
            }

            @Override
            public void dismiss(String content) {
                replyContent = content;
                // Closing the dialog saves the text and updates the footer hint to show whether a
                // draft exists.
                setcaogao();
            }

            @Override
            public void bianjitupian(int position) {
                // The whole list, placeholder included, is passed to the editor together with the
                // tapped index; the edited list comes back under PICK_PHOTO's result key and is
                // handled in the Editor_PHOTO case.
                Intent intent = new Intent(AskDetailActivity.this, EditorPicActivity.class);
                intent.putExtra("urlposition", position);
                intent.putExtra("imgUrls", imageList);
                startActivityForResult(intent, Editor_PHOTO);
            }
        });
        // Called with true after pictures change so the dialog reopens showing them.
        if (isShowImg) {
            dialog.showImg();
        }
        dialog.show();
    }

    /**
     * Sends the draft answer as request 2025; nothing is sent when there is neither text nor a
     * picture, and a toast is shown when Utils.checkConnection reports no connection.
     */
    private void setFabu() {
        if (TextUtils.isEmpty(replyContent) && imageList.size() == 0) {
            return;
        } else if (!Utils.checkConnection(this)) {
            Utils.toast(R.string.ask_detail_string2);
            return;
        }

        // The progress dialog stays up until removeDialog runs in the 2025 success or failure
        // branch.
        showDialog(getString(R.string.add_ask_ing));
        // The pictures are decoded and base64-encoded before the request is queued, so this work
        // runs off the UI thread.
        new Thread(new Runnable() {

            @Override
            public void run() {
                final HttpParameters parameters = new HttpParameters();
                parameters.addHeader("action", "pub_answer");
                parameters.addHeader("qid", id);
                parameters.addHeader("content", replyContent);
                // A size of 1 can only be the lone placeholder, so more than one entry is needed
                // before anything is attached.
                if (imageList.size() > 1) {
                    // the last entry is the "ADD" placeholder
                    for (int i = 0; i < imageList.size() - 1; i++) {
                        ImageFactory factory = new ImageFactory();
                        Bitmap b = factory.ratio(imageList.get(i), 400f, 400f);
                        // Each picture becomes three indexed fields: the base64 data and the pixel
                        // width and height of the bitmap returned by ImageFactory.ratio. For
                        // example the first picture fills images[0][file], images[0][width] and
                        // images[0][height].
                        parameters.addHeader("images[" + i + "][file]", PhotoUtil.bitmapToBase64(b));
                        parameters.addHeader("images[" + i + "][width]", b.getWidth());
                        parameters.addHeader("images[" + i + "][height]", b.getHeight());
                    }
                }
                parameters.addHeader("uid",
                        PreferenceUtil.getInstance().getString("user_id", ""));

                MApplication.getInstance().request(
                        HttpManager.HttpType.POST,
                        2025,
                        "https://api.qaforum.example/v3.4/?",
                        parameters,
                        AskDetailActivity.this);
            }
        }).start();

    }

    /**
     * Sets the footer hint from the draft state; each later check overrides the earlier one, so
     * text outranks pictures and pictures outrank the empty hint.
     */
    private void setcaogao() {
        text_ed.setText(R.string.ask_detail_string1);
        text_ed.setTextColor(Color.parseColor("#cccccc"));
        if (imageList.size() > 0) {
            text_ed.setText(R.string.ask_detail_string3);
            text_ed.setTextColor(Color.parseColor("#FF0000"));
        }
        if (!TextUtils.isEmpty(replyContent)) {
            text_ed.setText(R.string.ask_detail_string4);
            text_ed.setTextColor(Color.parseColor("#FF0000"));
        }
    }

    /**
     * 收藏，取消收藏
     */
    void collectClick() {
        // Toggles follow when MApplication.isLogin passes: the icon animation and the local state
        // change at once, before request 2021 returns, and onSuccess has no 2021 case so the
        // response does not change the screen.
        if (MApplication.isLogin(this)) {
            // The animation is chosen from the state before the toggle: unfollowing plays the
            // cancel animation, following plays the collect one.
            if (isfollow) {
                shoucang.setImageResource(R.drawable.animation_shoucang_quxiao);
            } else {
                shoucang.setImageResource(R.drawable.animation_shoucang);
            }
            animation = (AnimationDrawable) shoucang.getDrawable();
            animation.start();
            // Both branches send the same parameters and flag; only the action differs between
            // follow_question and unfollow_question.
            if (isfollow) {
                isfollow = false;

                HttpParameters parameters = new HttpParameters();
                parameters.add("action", "unfollow_question");
                parameters.add("qid", id);
                parameters.add("uid",
                        PreferenceUtil.getInstance().getString("user_id", ""));

                MApplication.getInstance().request(
                        HttpManager.HttpType.GET,
                        2021,
                        "https://api.qaforum.example/v3.4/?", parameters, this);

            } else {
                isfollow = true;

                HttpParameters parameters = new HttpParameters();
                parameters.add("action", "follow_question");
                parameters.add("qid", id);
                parameters.add("uid",
                        PreferenceUtil.getInstance().getString("user_id", ""));

                MApplication.getInstance().request(
                        HttpManager.HttpType.GET,
                        2021,
                        "https://api.qaforum.example/v3.4/?",
                        parameters,
                        this);
            }
            (new Handler()).postDelayed(new Runnable() {
                // Runs 440 ms after the tap: stops the animation, replaces it with the static icon
                // for the new state and shows the matching toast.
                public void run() {
                    if (animation != null) {
                        animation.stop();
                        animation = null;
                    }
                    if (isfollow) {
                        Utils.toast(R.string.ask_detail_string5);
                        shoucang.setImageResource(R.mipmap.shoucang_13);
                    } else {
                        Utils.toast(R.string.ask_detail_string6);
                        shoucang.setImageResource(R.mipmap.shoucang_1);
                    }
                }
            }, 440);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public boolean isValidate() {
        return true;
    }

    @Override
    public void onRefresh() {
        final HttpParameters parameters = new HttpParameters();
        parameters.add("action", "question");
        parameters.add("id", id);
        parameters.add("uid", PreferenceUtil.getInstance().getString("user_id", ""));
        MApplication.getInstance().request(HttpManager.HttpType.GET,
                2020, "https://api.qaforum.example/v3.4/?", parameters, this);
    }

    @Override
    public void onLoadMore() {
    }

    /**
     * Parses the response into item and fills the header; when parsing gives null, the null_post
     * view is shown instead and the header is left empty.
     */
    private void setData(String json) {
        item = ParserJson.getInstance().getAsk_detail(json);
        if (item != null) {
            findViewById(R.id.share_image).setVisibility(View.VISIBLE);
            title_text.setText(item.getQuestion().getQ_title());
            user_name.setText(item.getQuestion().getDisplay_name());
            user_time.setText(item.getQuestion().getCreate_time());
            MApplication.setImage(item.getQuestion().getUser_avatar(),
                    user_avatar, R.mipmap.defalult_avatar_small);

            final List<Answer_content_array> contents = item.getQuestion().getQ_content_array();
            // Question body blocks drive the header list: with one block it is shown whole and the
            // "more" bar is hidden, with several blocks only the first is shown until the bar is
            // tapped.
            if (contents != null && contents.size() > 0) {
                if (contents.size() == 1) {
                    gengd_la.setVisibility(View.GONE);
                    content_listView.setAdapter(new HuidaAdapter(contents, true, 0));
                } else {
                    gengd_la.setVisibility(View.VISIBLE);
                    gengd_la.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View arg0) {
                            content_listView.setAdapter(new HuidaAdapter(contents, true, 0));
                            gengd_la.setVisibility(View.GONE);
                            iszhan = true;
                        }
                    });
                    content_listView.setAdapter(new HuidaAdapter(contents, false, 0));
                }

            } else {
                gengd_la.setVisibility(View.GONE);
            }

            // The source view stays hidden, as initHeaderView left it, unless the question names a
            // linked object, though its title and image are filled either way.
            if (!TextUtils.isEmpty(item.getQuestion().getObject_name())) {
                postSourceView.setVisibility(View.VISIBLE);
            }
            postSourceView.setTitle(item.getQuestion().getObject_name());
            postSourceView.setImage(item.getQuestion().getType(), item.getQuestion()
                    .getObject_thumbnail());
            // Only the exact string "1" counts as followed; empty, null or any other value shows
            // the unfollowed icon.
            if (!TextUtils.isEmpty(item.getQuestion().getHas_follow())
                    && item.getQuestion().getHas_follow().equals("1")) {
                shoucang.setImageResource(R.mipmap.shoucang_13);
                isfollow = true;
            } else {
                shoucang.setImageResource(R.mipmap.shoucang_1);
                isfollow = false;
            }

            // The adapter reads newList on every bind, so reassigning the field and notifying is
            // enough to show the new answers; the empty-answers layout is shown when none came
            // back.
            if (item.getAnswers() != null && item.getAnswers().size() > 0) {
                newList = item.getAnswers();
                adapter.notifyDataSetChanged();
                null_layout.setVisibility(View.GONE);
            } else {
                null_layout.setVisibility(View.VISIBLE);
            }
        } else {
            findViewById(R.id.null_post).setVisibility(View.VISIBLE);
        }
    }

    /**
     * Opens the reply dialog for an answer, with type "reply_answer"; p is the answer's index in
     * newList, where a successful reply is appended to its comment list.
     */
    private void setReplyEdit(final String answer_id, final int p, final String name) {
        // is blocks a second dialog while one is open; it is set back to true on reply, on
        // pub_comment and on dismiss.
        if (is) {
            is = false;
            dialog_answer = new ReplyEditDialog(AskDetailActivity.this, answer_id, name,
                    "reply_answer",
                    new ReplyEditDialog.ReplyListener() {
                        @Override
                        public void reply(ReplysItem item) {
                            LogUtil.getInstance().e("reply");
                            is = true;
                            // An answer without comments gets a new list first, so the new reply
                            // can be added and shown at once without reloading.
                            if (newList.get(p).getComment_list() == null) {
                                newList.get(p).setComment_list(new ArrayList<ReplysItem>());
                            }
                            newList.get(p).getComment_list().add(item);
                            adapter.notifyDataSetChanged();
                        }

                        @Override
                        public void pub_comment(PinglunItem item) {
                            LogUtil.getInstance().e("pub_comment");
                            is = true;
                        }
                    });
            // Resetting the flag on dismiss is what lets a dialog closed without posting be opened
            // again.
            dialog_answer.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    AskDetailActivity.this.is = true;
                }
            });
            dialog_answer.show();
        }
    }

    @Override
    public void onSuccess(int inflag, Object result) {
        switch (inflag) {
            case 2020:
                listView.stopRefresh();
                listView.stopLoadMore();
                loadingView.setVisibility(View.GONE);
                loadingView.removeLoading();
                setData(result.toString());
                break;
            // Publish result: an isError of "0" clears the draft text and pictures, resets the
            // footer hint and reloads the question so the new answer appears; otherwise the
            // server's errorMsg is shown.
            case 2025:
                removeDialog();
                JSONObject object;
                try {
                    object = new JSONObject(result.toString());
                    String isError = object.getString("isError");
                    String errorMsg = object.getString("errorMsg");

                    if (isError.equals("0")) {
                        Utils.toast(R.string.add_ask_succ);
                        replyContent = "";
                        imageList.clear();
                        setcaogao();
                        onRefresh();
                    } else {
                        Utils.toast(errorMsg);
                    }
                } catch (JSONException e) {
                    Utils.toast(R.string.add_ask_error);
                }
                break;
            case 2050:
                // A page of comments for the answer at answer_position; twenty or more items mark
                // that more may exist, fewer or none mark the thread finished.
                List<ReplysItem> list = ParserJson.getInstance().get_answer_comment(result.toString());
                if (list != null && list.size() > 0) {
                    if (list.size() >= 20) {
                        newList.get(answer_position).setMore(true);
                    } else {
                        newList.get(answer_position).setMore(false);
                    }
                    newList.get(answer_position).setLoding(false);
                    List<ReplysItem> comment_list = newList.get(answer_position).getComment_list();

                    // The page is appended after the comments already shown, so earlier pages stay
                    // in order.
                    if (comment_list == null) {
                        comment_list = new ArrayList<ReplysItem>();
                    }
                    comment_list.addAll(list);
                    newList.get(answer_position).setComment_list(comment_list);
                } else {
                    newList.get(answer_position).setMore(false);
                    newList.get(answer_position).setLoding(false);
                }
                adapter.notifyDataSetChanged();
                break;
        }
    }

    @Override
    public void onException(int flag, Throwable error) {
        switch (flag) {
            case 2020:
                listView.stopRefresh();
                listView.stopLoadMore();
                loadingView.nullLoading(new RefreshLoadingListener() {

                    @Override
                    public void refreshLoading() {
                        onRefresh();
                    }

                });
                break;
            case 2025:
                removeDialog();
                Utils.toast(R.string.add_ask_error);
                break;
            // The page that failed is stepped back, so the next tap asks for it again.
            case 2050:
                newList.get(answer_position).setP(newList.get(answer_position).getP() - 1);
                newList.get(answer_position).setLoding(false);
                adapter.notifyDataSetChanged();
                break;
        }
    }

    /**
     * Binds one row per answer in newList: author, time, floor number, like count, the answer body
     * through HuidaAdapter and the comments through HuifuAdapter.
     */
    private class FragmentAdapter extends BaseAdapter {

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

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = LayoutInflater.from(AskDetailActivity.this).inflate(
                        R.layout.ask_detail_item, null);
                holder.layout1 = (LinearLayout) convertView.findViewById(R.id.layout1);
                holder.huifu_user_avatar = (ImageView) convertView
                        .findViewById(R.id.huifu_user_avatar);
                holder.huifu_zan_iamge = (ImageView) convertView.findViewById(R.id.huifu_zan_iamge);
                holder.huifu_name = (TextView) convertView.findViewById(R.id.huifu_name);
                holder.line1 = convertView.findViewById(R.id.line1);
                holder.huifu_time = (TextView) convertView.findViewById(R.id.huifu_time);
                holder.huifu_zan_num = (TextView) convertView.findViewById(R.id.huifu_zan_num);
                holder.huifu_lou = (TextView) convertView.findViewById(R.id.huifu_lou);
                holder.huifu_zan_latout = (LinearLayout) convertView
                        .findViewById(R.id.huifu_zan_latout);
                holder.huida_listView = (MyListView) convertView.findViewById(R.id.huida_listView);
                holder.pinglun_listView = (MyListView) convertView.findViewById(R.id.pinglun_listView);
                holder.pinglunMoreLayout = (LinearLayout) convertView.findViewById(R.id.pinglunMoreLayout);
                holder.pinglunMore = (TextView) convertView.findViewById(R.id.pinglunMore);
                holder.pinglunMore_progressbar = (ProgressBar) convertView.findViewById(R.id.pinglunMore_progressbar);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            SkinBuilder.setContentBackGround(holder.layout1);

            final Ask_answers item = newList.get(position);

            holder.huifu_name.setText(item.getDisplay_name());
            holder.huifu_time.setText(item.getAnswer_time()
                    + getString(R.string.ask_detail_string7));
            holder.huifu_zan_num.setText(item.getDig_count());
            // Floor numbers start at 1, so the first answer shows 1 followed by the floor suffix
            // string.
            holder.huifu_lou.setText(position + 1
                    + getString(R.string.ask_detail_string8));
            // The divider line is shown only above the first answer.
            if (position == 0) {
                holder.line1.setVisibility(View.VISIBLE);
            } else {
                holder.line1.setVisibility(View.GONE);
            }

            MApplication.setImage(item.getUser_avatar(), holder.huifu_user_avatar,
                    R.mipmap.defalult_avatar_small);

            holder.huifu_user_avatar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(AskDetailActivity.this, HomePageActivity.class);
                    intent.putExtra("uid", item.getUser_id());
                    startActivity(intent);
                }
            });
            holder.huifu_name.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(AskDetailActivity.this, HomePageActivity.class);
                    intent.putExtra("uid", item.getUser_id());
                    startActivity(intent);
                }
            });

            final List<Answer_content_array> contents = item.getContent_array();
            if (contents != null && contents.size() > 0) {
                holder.huida_listView.setVisibility(View.VISIBLE);
                if (item.iszan()) {
                    holder.huida_listView.setAdapter(new HuidaAdapter(contents, true, position));
                } else {
                    holder.huida_listView.setAdapter(new HuidaAdapter(contents, true, position));
                }
            } else {
                holder.huida_listView.setVisibility(View.GONE);
            }

            // The "more comments" row needs both twenty or more comments loaded and the answer's
            // more flag; with fewer than twenty it stays hidden.
            final List<ReplysItem> PinglunList = item.getComment_list();
            if (PinglunList != null && PinglunList.size() > 0) {
                holder.pinglun_listView.setVisibility(View.VISIBLE);
                if (PinglunList.size() >= 20) {
                    if (item.isMore()) {
                        holder.pinglunMoreLayout.setVisibility(View.VISIBLE);
                    } else {
                        holder.pinglunMoreLayout.setVisibility(View.GONE);
                    }
                } else {
                    holder.pinglunMoreLayout.setVisibility(View.GONE);
                }
                holder.pinglun_listView.setAdapter(new HuifuAdapter(item.getComment_list(), position));
            } else {
                holder.pinglun_listView.setVisibility(View.GONE);
                holder.pinglunMoreLayout.setVisibility(View.GONE);
            }

            // The spinner replaces the "more" text while a page request is in flight, so a rebind
            // during loading keeps showing progress.
            if (item.isLoding()) {
                holder.pinglunMore.setVisibility(View.GONE);
                holder.pinglunMore_progressbar.setVisibility(View.VISIBLE);
            } else {
                holder.pinglunMore.setVisibility(View.VISIBLE);
                holder.pinglunMore_progressbar.setVisibility(View.GONE);
            }
            holder.pinglunMoreLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The page number is raised before the request and answer_position records
                    // this row, so the 2050 handlers know which answer to update; a failure steps
                    // the page back.
                    item.setLoding(true);
                    item.setP(item.getP() + 1);
                    answer_position = position;

                    holder.pinglunMore.setVisibility(View.GONE);
                    holder.pinglunMore_progressbar.setVisibility(View.VISIBLE);

                    HttpParameters parameters = new HttpParameters();
                    parameters.add("action", "answer_comment_list");
                    parameters.add("aid", item.getId());
                    parameters.add("p", item.getP());
                    parameters.add("uid", PreferenceUtil.getInstance().getString("user_id", ""));
                    MApplication.getInstance().request(HttpManager.HttpType.GET,
                            2050, "https://api.qaforum.example/v3.4/?", parameters,
                            AskDetailActivity.this);
                }
            });
            // Like state comes from isDig: "1" shows the liked icon and red count, anything else,
            // null included, shows the plain icon.
            if (item.getIsDig() != null && item.getIsDig().equals("1")) {
                holder.huifu_zan_iamge.setImageResource(R.mipmap.zan12);
                holder.huifu_zan_num.setTextColor(Color.parseColor("#FC6063"));
            } else {
                holder.huifu_zan_iamge.setImageResource(R.mipmap.zan1);
                holder.huifu_zan_num.setTextColor(Color.parseColor("#999999"));
            }

            // Tapping the answer body or the row itself both open the reply dialog for this
            // answer.
            holder.huida_listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                    setReplyEdit(item.getId(), position, item.getDisplay_name());
                }
            });
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    setReplyEdit(item.getId(), position, item.getDisplay_name());
                }
            });
            holder.huifu_zan_latout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Liking requires MApplication.isLogin; an answer already liked only shows a
                    // toast and sends nothing.
                    if (MApplication.isLogin(AskDetailActivity.this)) {
                        if (!TextUtils.isEmpty(item.getIsDig())
                                && item.getIsDig().equals("1")) {
                            Utils.toast(R.string.isdig_true);
                        } else {
                            HttpParameters parameters = new HttpParameters();
                            parameters.add("action", "dig_answer");
                            parameters.add("aid", item.getId());
                            parameters.add("uid",
                                    PreferenceUtil.getInstance().getString("user_id", ""));

                            MApplication.getInstance().request(
                                    HttpManager.HttpType.GET,
                                    2014, "https://api.qaforum.example/v3.4/?",
                                    parameters, AskDetailActivity.this);

                            // The like is applied locally at once, without waiting for request
                            // 2014: isDig becomes "1" and the count string is parsed and raised by
                            // one, for example "12" becomes "13".
                            newList.get(position).setIsDig("1");
                            int digCount = Integer.parseInt(item.getDig_count());
                            item.setDig_count(digCount + 1 + "");
                            holder.huifu_zan_num.setText(item.getDig_count());
                            holder.huifu_zan_iamge.setImageResource(R.drawable.animation_zan);
                            // A local of its own: the follow button's animation reuses the field
                            // and clears it before these 900 ms are up.
                            final AnimationDrawable animation = (AnimationDrawable) holder.huifu_zan_iamge.getDrawable();
                            animation.start();
                            (new Handler()).postDelayed(new Runnable() {
                                public void run() {
                                    holder.huifu_zan_num
                                            .setTextColor(Color.parseColor("#2BDCDA"));
                                    animation.stop();
                                    // Rebinding after the 900 ms animation redraws the row from
                                    // the model, where isDig is now "1".
                                    FragmentAdapter.this.notifyDataSetChanged();
                                }
                            }, 900);
                        }
                    }
                }
            });

            return convertView;
        }

        public class ViewHolder {
            public LinearLayout layout1;
            public ImageView huifu_user_avatar;
            public TextView huifu_name, huifu_lou, huifu_time, huifu_zan_num;
            public ImageView huifu_zan_iamge;
            public MyListView huida_listView, pinglun_listView;
            public LinearLayout huifu_zan_latout;
            public View line1;
            LinearLayout pinglunMoreLayout;
            TextView pinglunMore;
            ProgressBar pinglunMore_progressbar;
        }

    }

    /**
     * Lists the content blocks of a question or an answer, text or image; zan selects between
     * showing every block and showing only the first one.
     */
    private class HuidaAdapter extends BaseAdapter {
        List<Answer_content_array> contents = new ArrayList<Answer_content_array>();
        boolean zan = false;
        /**
         * Index into newList whose iszan is written when the expand bar is tapped; the header's
         * adapters pass 0.
         */
        int huidaposition;

        public HuidaAdapter(List<Answer_content_array> contents, boolean zan, int position) {
            super();
            this.contents = contents;
            this.zan = zan;
            this.huidaposition = position;
        }

        @Override
        public int getCount() {
            if (zan) {
                return contents.size();
            } else {
                return 1;
            }
        }

        @Override
        public Object getItem(int position) {
            return contents.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = LayoutInflater.from(AskDetailActivity.this).inflate(
                        R.layout.huida_detail_item, null);
                holder.image1 = (ImageView) convertView.findViewById(R.id.image1);
                holder.huifu_content = (TextView) convertView.findViewById(R.id.huifu_content);
                holder.zhankai_text = (TextView) convertView.findViewById(R.id.zhankai_text);
                holder.zhankai_img = (ImageView) convertView.findViewById(R.id.zhankai_img);
                holder.zhankai_layout = (LinearLayout) convertView.findViewById(R.id.zhankai_layout);

                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            SkinBuilder.setContent(holder.huifu_content);

            final Answer_content_array item = contents.get(position);

            // With a single block the expand bar depends on the block: hidden for an image, shown
            // for text longer than 115 characters, which is then clipped to 5 lines while
            // collapsed.
            if (contents.size() == 1) {
                if (contents.get(position).getType().equals("img")) {
                    holder.zhankai_layout.setVisibility(View.GONE);
                } else if (item.getP_con().length() > 115) {
                    holder.zhankai_layout.setVisibility(View.VISIBLE);
                    if (zan) {
                        holder.zhankai_text.setText(R.string.ask_detail_string9);
                        holder.huifu_content.setMaxLines(1000);
                    } else {
                        holder.huifu_content.setMaxLines(5);
                        holder.zhankai_text.setText(R.string.ask_detail_string10);
                    }
                } else {
                    holder.zhankai_layout.setVisibility(View.GONE);
                }
            } else {
                // With several blocks and zan set, the bar sits only on the last block and offers
                // collapse; collapsed, it is shown on the one visible block.
                if (zan) {
                    if (position == contents.size() - 1) {
                        holder.zhankai_layout.setVisibility(View.VISIBLE);
                    } else {
                        holder.zhankai_layout.setVisibility(View.GONE);
                    }
                    holder.zhankai_text.setText(R.string.ask_detail_string9);
                    holder.zhankai_img.setImageResource(R.mipmap.collapse_icon_s);
                    holder.huifu_content.setMaxLines(1000);
                } else {
                    holder.zhankai_layout.setVisibility(View.VISIBLE);
                    holder.huifu_content.setMaxLines(5);
                    holder.zhankai_img.setImageResource(R.mipmap.collapse_icon);
                    holder.zhankai_text.setText(R.string.ask_detail_string10);
                }
            }
            holder.zhankai_layout.setVisibility(View.GONE);
            holder.zhankai_layout.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View arg0) {
                    // Toggles this adapter's own zan and stores it on the answer at huidaposition,
                    // then rebinds the answer list.
                    zan = !zan;
                    newList.get(huidaposition).setIszan(zan);
                    adapter.notifyDataSetChanged();
                }
            });
            // A type of "txt" is shown as text; any other type treats p_con as an image URL, and
            // an empty URL leaves the image view without a load or click listener.
            if (item.getType().equals("txt")) {
                holder.huifu_content.setText(item.getP_con());
                holder.huifu_content.setVisibility(View.VISIBLE);
                holder.image1.setVisibility(View.GONE);
            } else {
                holder.huifu_content.setVisibility(View.GONE);
                holder.image1.setVisibility(View.VISIBLE);

                if (!TextUtils.isEmpty(item.getP_con())) {
                    Picasso.with(AskDetailActivity.this).load(item.getP_con())
                            .placeholder(R.mipmap.defalult_news_bg)
                            .error(R.mipmap.defalult_news_bg)
                            .transform(new Transformation() {
                                @Override
                                public String key() {
                                    // A constant key, so Picasso caches every result of this
                                    // transformation under the same suffix for a given URL.
                                    return "transformation" + " desiredWidth";
                                }

                                @Override
                                public Bitmap transform(Bitmap source) {
                                    // Images are scaled to the screen width minus 70 dp, keeping
                                    // their aspect ratio.
                                    int targetWidth = MApplication.getScreenWidth()
                                            - Utils.dip2px(AskDetailActivity.this, 70);
                                    // A zero width would make the ratio divide by zero, so such a
                                    // bitmap is returned untouched.
                                    if (source.getWidth() == 0) {
                                        return source;
                                    }
                                    // 按照目标宽度等比缩放
                                    double aspectRatio = (double) source.getHeight() / source.getWidth();
                                    // For example an 800 by 600 source with a target width of 1010
                                    // gives a ratio of 0.75 and a height of 757.
                                    int targetHeight = (int) (targetWidth * aspectRatio);

                                    if (targetHeight != 0 && targetWidth != 0) {
                                        Bitmap result = Bitmap.createScaledBitmap(source, targetWidth, targetHeight, false);
                                        // Picasso requires the source to be recycled when a
                                        // different bitmap is returned, and left alone when the
                                        // same one comes back.
                                        if (result != source) {
                                            // Same bitmap is returned if sizes are the same
                                            source.recycle();
                                        }
                                        return result;
                                    } else {
                                        return source;
                                    }
                                }
                            }).into(holder.image1);
                    holder.image1.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View arg0) {
                            // Tapping an image opens it in QuestionShowPicDialog by its URL.
                            QuestionShowPicDialog dialog = new QuestionShowPicDialog(AskDetailActivity.this, item.getP_con());
                            dialog.show();
                        }
                    });
                }
            }

            return convertView;
        }

        public class ViewHolder {
            public TextView huifu_content;
            public ImageView image1;
            public LinearLayout zhankai_layout;
            public ImageView zhankai_img;
            public TextView zhankai_text;

        }

    }

    /**
     * Shared guard for both reply dialogs; true means no reply dialog is open.
     */
    boolean is = true;

    /**
     * Opens the reply dialog for a comment, with type "post"; p is the index of the answer in
     * newList and answer_id is the comment id passed from HuifuAdapter.
     */
    private void setReplyEdit(final int p, String answer_id, final String name, final boolean b) {
        if (is) {
            is = false;
            dialog_post = new ReplyEditDialog(AskDetailActivity.this, answer_id, name, "post",
                    new ReplyEditDialog.ReplyListener() {
                        @Override
                        public void reply(ReplysItem item) {
                            LogUtil.getInstance().e("reply");
                            is = true;
                            if (newList.get(p).getComment_list() == null) {
                                newList.get(p).setComment_list(new ArrayList<ReplysItem>());
                            }
                            // When b is set, the new reply is tagged with the name being replied
                            // to, so HuifuAdapter renders it with the blue @name prefix.
                            if (b) {
                                item.setReplyto_display_name(name);
                            }
                            LogUtil.getInstance().e("reply item = " + item.getComment_content());
                            newList.get(p).getComment_list().add(item);
                            adapter.notifyDataSetChanged();
                        }

                        @Override
                        public void pub_comment(PinglunItem item) {
                            LogUtil.getInstance().e("pub_comment");
                            is = true;
                        }
                    });
            dialog_post.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    AskDetailActivity.this.is = true;
                }
            });

            dialog_post.show();
        }
    }

    /**
     * Binds the comments of one answer: author, time, like state and content, with a reply-to
     * prefix when the comment answers someone.
     */
    class HuifuAdapter extends BaseAdapter {
        /**
         * Index of the owning answer in newList, passed on to setReplyEdit so replies land in that
         * answer's list.
         */
        int p;
        List<ReplysItem> huifuList = new ArrayList<ReplysItem>();
        /**
         * Shared by every row of this adapter; setZanAnimation reassigns it on each like and its
         * delayed stop uses the current value.
         */
        AnimationDrawable animation;

        public HuifuAdapter(List<ReplysItem> items, int p) {
            this.huifuList = items;
            this.p = p;
        }

        @Override
        public int getCount() {
            return huifuList.size();
        }

        @Override
        public Object getItem(int position) {
            return huifuList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = LayoutInflater.from(AskDetailActivity.this).inflate(
                        R.layout.huifu_item, null);

                holder.huifu_name = (TextView) convertView.findViewById(R.id.huifu_name);
                holder.huifu_user_avatar = (ImageView) convertView
                        .findViewById(R.id.huifu_user_avatar);
                holder.huifu_zan_iamge = (ImageView) convertView.findViewById(R.id.huifu_zan_iamge);
                holder.huifu_zan_num = (TextView) convertView.findViewById(R.id.huifu_zan_num);
                holder.huifu_content = (TextView) convertView.findViewById(R.id.huifu_content);
                holder.huifu_time = (TextView) convertView.findViewById(R.id.huifu_time);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            final ReplysItem item = huifuList.get(position);

            SkinBuilder.setContent(holder.huifu_content);
            holder.huifu_name.setText(item.getDisplay_name());
            MApplication.setImage(item.getUser_avatar(), holder.huifu_user_avatar,
                    R.mipmap.defalult_avatar_small);
            holder.huifu_zan_num.setText(item.getDig_count());
            holder.huifu_time.setText(item.getComment_date()
                    + getString(R.string.ask_detail_string7));

            // Without a reply-to name the content is shown as is; otherwise the prefix string,
            // "@name" and "：content" are joined and only the @name part is colored.
            if (TextUtils.isEmpty(item.getReplyto_display_name())) {
                holder.huifu_content.setText(item.getComment_content());
            } else {
                StringBuffer buffer = new StringBuffer();
                buffer.append(getString(R.string.ask_detail_string11));
                // i and j mark the start and end of "@name"; for example a two-character prefix
                // and the name "abc" give i = 2 and j = 6.
                int i = buffer.length();
                buffer.append("@" + item.getReplyto_display_name());
                int j = buffer.length();
                buffer.append("：" + item.getComment_content());

                SpannableString msp = new SpannableString(buffer.toString());
                msp.setSpan(new ForegroundColorSpan(Color.parseColor("#139eff")), i, j, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                holder.huifu_content.setText(msp);
            }

            if (item.getIsDig().equals("1")) {
                holder.huifu_zan_iamge.setImageResource(R.mipmap.zan12);
                holder.huifu_zan_num.setTextColor(Color.parseColor("#FC6063"));
            } else {
                holder.huifu_zan_iamge.setImageResource(R.mipmap.zan1);
                holder.huifu_zan_num.setTextColor(Color.parseColor("#999999"));
            }

            holder.huifu_zan_iamge.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Unlike the answer like, this checks PreferenceUtil.isLogin and opens
                    // LoginActivity when not signed in.
                    if (PreferenceUtil.getInstance().isLogin()) {
                        if (item.getIsDig().equals("1")) {
                            Utils.toast(R.string.isdig_true);
                        } else {
                            setZanAnimation(holder.huifu_zan_iamge);

                            HttpParameters parameters = new HttpParameters();
                            parameters.add("action", "dig_comment");
                            parameters.add("comment_id", item.getComment_ID());
                            parameters.add("uid",
                                    PreferenceUtil.getInstance().getString("user_id", ""));
                            MApplication.getInstance().request(
                                    HttpManager.HttpType.GET,
                                    2014, "https://api.qaforum.example/v3.4/?",
                                    parameters, AskDetailActivity.this);

                            // The like is applied locally before any response: isDig becomes "1"
                            // and the count is parsed and raised by one.
                            huifuList.get(position).setIsDig("1");
                            int digCount = Integer.parseInt(item.getDig_count());
                            item.setDig_count(digCount + 1 + "");
                        }
                    } else {
                        Intent intent = new Intent(AskDetailActivity.this, LoginActivity.class);
                        startActivity(intent);
                    }
                }
            });
            // Tapping a comment's time opens the reply dialog addressed to that comment's author.
            holder.huifu_time.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    setReplyEdit(p, item.getComment_ID(), item.getDisplay_name(), true);
                }
            });
            return convertView;
        }

        /**
         * Plays the like animation on the tapped icon for 900 ms, then sets the liked icon and
         * rebinds the comment list.
         */
        protected void setZanAnimation(final ImageView zan_image) {
            zan_image.setImageResource(R.drawable.animation_zan);
            animation = (AnimationDrawable) zan_image.getDrawable();
            animation.start();
            (new Handler()).postDelayed(new Runnable() {
                public void run() {
                    animation.stop();
                    zan_image.setImageResource(R.mipmap.zan12);
                    notifyDataSetChanged();
                }
            }, 900);
        }

        public class ViewHolder {
            public ImageView huifu_user_avatar;
            public TextView huifu_name, huifu_time, huifu_zan_num, huifu_content;
            public ImageView huifu_zan_iamge;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                // New picks are inserted just before the "ADD" placeholder, which is added first
                // if the list was empty; for example [a, ADD] plus [b, c] becomes [a, b, c, ADD].
                case PICK_PHOTO:
                    ArrayList<String> result = data.getStringArrayListExtra("picker_result");
                    if (result != null && result.size() > 0) {
                        if (imageList.size() == 0) {
                            imageList.add("ADD");
                        }
                        imageList.addAll(imageList.size() - 1, result);
                    }
                    // The answer dialog was replaced when the picker opened, so it is rebuilt here
                    // with the picture strip shown.
                    setReplyDialog(true);
                    break;
                // The editor returns the full list of kept pictures without the placeholder; it
                // replaces imageList and gets "ADD" appended, or an empty result clears all
                // pictures.
                case Editor_PHOTO:
                    ArrayList<String> imageList2 = data.getStringArrayListExtra("picker_result");
                    if (imageList2 != null && imageList2.size() > 0) {
                        imageList = imageList2;
                        imageList.add("ADD");
                    } else {
                        imageList.clear();
                    }
                    // With no pictures left the dialog reopens without the picture strip.
                    if (imageList.size() == 0) {
                        setReplyDialog(false);
                    } else {
                        setReplyDialog(true);
                    }
                    break;
            }
        }
    }
}
