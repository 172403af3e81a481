/*
 * Shows a pull-to-refresh grid of either the followers or the followed users of the user whose id
 * arrives in the intent, with the "type" extra choosing which. Pull-down calls onRefresh and
 * pull-up calls onLoadMore, and both go through getQUESTION, which sends a GET request with this
 * activity as the MCallback. Answers come back in onSuccess, which passes them to setData to
 * replace or extend the shared list the adapter reads, or in onException. The fields page and
 * isEnd must be set before getQUESTION runs, because they are read again when the answer arrives.
 */
package com.lantania.activity.personal;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.lantania.R;
import com.lantania.base.BaseActivity;
import com.lantania.base.MApplication;
import com.lantania.base.RefreshLoadingListener;
import com.lantania.bean.FansItem;
import com.lantania.network.HttpManager;
import com.lantania.network.HttpParameters;
import com.lantania.network.MCallback;
import com.lantania.network.ParserJson;
import com.lantania.utils.SkinBuilder;
import com.lantania.utils.preference.PreferenceUtil;

import java.util.ArrayList;
import java.util.List;

public class FansActivity extends BaseActivity implements MCallback {
    private PullToRefreshGridView mPullRefreshGridView;

    /**
     * Id of the user whose list is shown. It is sent as the "uid" request parameter and compared
     * with the stored "user_id" to set isMy.
     */
    private String uid;

    private LinearLayout null_pinglun;

    //1为关注，0为粉丝
    private int isAnswer = 0;
    //分页数
    private int page = 1;

    /**
     * True while the pending request is a load-more and false for a refresh. setData uses it to
     * choose between appending and replacing, and onException uses it to roll page back.
     */
    private boolean isEnd = false;

    /**
     * The value "fans" selects followers and any other value selects follows; the intent must
     * carry it, since onCreate calls equals on it.
     */
    private String type;

    /**
     * True only when uid matches the signed-in user's stored id; it picks the "我的" titles and lets
     * the follow button appear.
     */
    private boolean isMy = false;
    private FragmentAdapter adapter;
    /**
     * The adapter reads this field on every call, so setData may swap the whole reference as well
     * as append to it.
     */
    private List<FansItem> list = new ArrayList<FansItem>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.fans_grid_layout);

        uid = getIntent().getStringExtra("uid");
        type = getIntent().getStringExtra("type");
        // An empty or missing uid leaves isMy false, so the page is treated as another user's.
        if (!TextUtils.isEmpty(uid)) {

            if (uid.equals(PreferenceUtil.getInstance().getString("user_id", ""))) {
                isMy = true;
            }
        }

        showHeader();

        if (type.equals("fans")) {
            if (isMy) {
                setTitle("我的粉丝");
            } else {
                setTitle("Ta的粉丝");
            }
            isAnswer = 0;
        } else {
            isAnswer = 1;
            if (isMy) {
                setTitle("我的关注");
            } else {
                setTitle("Ta的关注");
            }
        }

        // Runs last because initView starts the first request, which reads the isAnswer value set
        // just above.
        initView();

    }

    private void initView() {
        null_pinglun = (LinearLayout) findViewById(R.id.null_pinglun);
        mPullRefreshGridView = (PullToRefreshGridView) findViewById(R.id.listView);
        mPullRefreshGridView.setShowViewWhileRefreshing(true);
        adapter = new FragmentAdapter();
        mPullRefreshGridView.setAdapter(adapter);
        // Both pull directions start enabled; setData narrows this to pull-down only once a short
        // page arrives.
        mPullRefreshGridView.setMode(PullToRefreshBase.Mode.BOTH);
        mPullRefreshGridView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<GridView>() {
            // 下拉刷新
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<GridView> refreshView) {
                onRefresh();
            }

            // 上拉加载更多
            @Override
            public void onPullUpToRefresh(PullToRefreshBase<GridView> refreshView) {
                onLoadMore();
            }
        });
        initData();
    }


    private void initData() {
        loading();
        onRefresh();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Redraws the rows on return so the day or night images and backgrounds chosen in getView
        // match the current skin.
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
        SkinBuilder.setContent((TextView) findViewById(R.id.null_text));

    }

    /**
     * Parses a response with the parser for the current mode, then updates list and the grid's
     * pull mode.
     */
    private void setData(String result) {

        List<FansItem> questionslist = null;
        if(isAnswer == 0)
        {
            questionslist = ParserJson.getInstance().getMy_fans(result);
        }else if (isAnswer == 1)
        {
            questionslist = ParserJson.getInstance().getMy_follow(result);
        }
        // An unparsable page, or an empty load-more page, leaves the list untouched, so a load-more
        // past the last page keeps the rows already shown, and the page counter stays advanced. An
        // empty refresh empties the list.
        if (questionslist != null && questionslist.size() > 0) {

            // A full page of 20 or more rows keeps pull-up enabled, while fewer rows ends paging.
            // For example, 20 rows give BOTH and 7 rows give PULL_FROM_START.
            if (questionslist.size() >= 20) {
                mPullRefreshGridView.setMode(PullToRefreshBase.Mode.BOTH);
            } else {
                mPullRefreshGridView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
            }
            // A load-more appends to the rows already shown, while a refresh replaces them with
            // the new page's list.
            if (isEnd) {
                list.addAll(questionslist);
                adapter.notifyDataSetChanged();
            } else {
                list = questionslist;
                adapter.notifyDataSetChanged();
            }
        } else if (questionslist != null && !isEnd) {
            list = questionslist;
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onSuccess(int id, Object result) {
        switch (id) {
            // Both request ids share one path because only the parser differs, and setData chooses
            // that parser from isAnswer.
            case 2027:
                //关注
            case 2028:
                //粉丝
                mPullRefreshGridView.onRefreshComplete();
                removeLoading();
                setData(result.toString());
                // Checked after setData because setData may have replaced list.
                if (list != null && list.size() > 0) {

                    null_pinglun.setVisibility(View.GONE);
                    mPullRefreshGridView.setVisibility(View.VISIBLE);
                } else {
                    //无数据视图
                    mPullRefreshGridView.setVisibility(View.GONE);
                    null_pinglun.setVisibility(View.VISIBLE);
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onException(int id, Throwable error) {

        switch (id) {
            case 2027:
                //关注
            case 2028:
                //粉丝
                mPullRefreshGridView.onRefreshComplete();
                // A failed load-more gives its page back, so the next pull-up asks for it again.
                if (isEnd) {
                    page--;
                }
                // The retry action restarts from page 1 through onRefresh, even when the failed
                // request was a load-more.
                nullLoading(new RefreshLoadingListener() {
                    @Override
                    public void refreshLoading() {
                        onRefresh();
                    }
                });
                break;
            default:
                break;
        }

    }

    @Override
    public boolean isValidate() {
        return true;
    }

    /**
     * Resets paging before the request so the answer replaces the list rather than adding to it.
     */
    public void onRefresh() {
        isEnd = false;
        page = 1;
        getQUESTION();
    }

    /**
     * page is advanced before the request; onException takes it back when the request fails.
     */
    public void onLoadMore() {
        isEnd = true;
        page++;
        getQUESTION();
    }

    /**
     * 获取粉丝或关注列表
     */
    void getQUESTION() {
        // Both modes call the same endpoint and differ only in the action and the request id. The
        // ids 2027 and 2028 route each answer to the matching cases in onSuccess and onException.
        switch (isAnswer) {
            case 1:
                HttpParameters hparams = new HttpParameters();
                hparams.add("action", "my_follow");
                // page is read when the request is built, so onRefresh and onLoadMore must set it
                // before this call.
                hparams.add("p", page);
                hparams.add("uid", uid);
                MApplication.getInstance().request(HttpManager.HttpType.GET, 2027, "https://api.sample.example/v3.4/?", hparams, this);
                break;
            case 0:
                HttpParameters hhparams = new HttpParameters();
                hhparams.add("action", "my_fans");
                hhparams.add("p", page);
                hhparams.add("uid", uid);
                MApplication.getInstance().request(HttpManager.HttpType.GET, 2028, "https://api.sample.example/v3.4/?", hhparams, this);
                break;
            default:
                break;
        }


    }

    /**
     * 关注点击事件
     */
    void collectClick(boolean isfollow, String uid) {
        // Nothing is sent unless the user is logged in. A true isfollow sends unfollow_user and a
        // false one sends follow_user. Both use id 2048, which onSuccess and onException leave to
        // their default branch, so the list is not reloaded afterwards.
        if (MApplication.isLogin(this)) {
            if (isfollow) {

                HttpParameters hparams = new HttpParameters();
                hparams.add("action", "unfollow_user");
                hparams.add("follow_uid", uid);
                // Here "uid" is the signed-in user and "follow_uid" is the user being followed;
                // the parameter uid shadows the field of the same name.
                hparams.add("uid", PreferenceUtil.getInstance().getString("user_id", ""));
                MApplication.getInstance().request(HttpManager.HttpType.GET, 2048, "https://api.sample.example/v3.4/?", hparams, this);
            } else {
                HttpParameters hparams = new HttpParameters();
                hparams.add("action", "follow_user");
                hparams.add("follow_uid", uid);
                hparams.add("uid", PreferenceUtil.getInstance().getString("user_id", ""));
                MApplication.getInstance().request(HttpManager.HttpType.GET, 2048, "https://api.sample.example/v3.4/?", hparams, this);
            }
        }
    }


    /**
     * Binds each FansItem in list to a recycled grid cell; the count and items come from the list
     * field as it is at call time.
     */
    private class FragmentAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return list.size();
        }

        @Override
        public Object getItem(int i) {
            return list.get(i);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(final int i, View view, ViewGroup viewGroup) {

            ViewHolder holder;
            // Inflates a cell once and caches its child views in a ViewHolder stored as the tag.
            // Because cells are reused, every visual property below is set again on each call.
            if (view == null) {
                holder = new ViewHolder();
                view = LayoutInflater.from(FansActivity.this).inflate(R.layout.fans_fragment_item, null);
                holder.layout1 = (LinearLayout) view.findViewById(R.id.layout1);
                holder.user_avatar = (ImageView) view.findViewById(R.id.user_avatar);
                holder.add_img = (ImageView) view.findViewById(R.id.add_img);
                holder.user_name = (TextView) view.findViewById(R.id.user_name);
                holder.user_text = (TextView) view.findViewById(R.id.user_text);
                holder.text = (TextView) view.findViewById(R.id.text);
                view.setTag(holder);
            } else {
                holder = (ViewHolder) view.getTag();
            }
            if (SkinBuilder.isNight()) {
                holder.layout1.setBackgroundResource(R.drawable.solid_rectangle_black_stroke_linegrey_r4);
            } else {
                holder.layout1.setBackgroundResource(R.drawable.solid_rectangle_white_stroke_linegrey_r4);
            }
            SkinBuilder.setTitle(holder.user_name);

            final FansItem item = list.get(i);

            // The follow button is visible only on the signed-in user's own follow list, where its
            // image reflects item.isAdd(). On the user's own fan list and on other users' lists it
            // stays invisible.
            if (isMy) {
                if (isAnswer == 0) {
                    if (SkinBuilder.isNight()) {
                        holder.add_img.setImageResource(R.mipmap.guanzhu_night_selected);
                    }else {
                        holder.add_img.setImageResource(R.mipmap.guanzhu_selected);
                    }
                    holder.add_img.setVisibility(View.INVISIBLE);
                } else if (isAnswer == 1) {
                    if (item.isAdd()) {
                        if (SkinBuilder.isNight()) {
                            holder.add_img.setImageResource(R.mipmap.guanzhu_night_selected);
                        }else {
                            holder.add_img.setImageResource(R.mipmap.guanzhu_selected);
                        }
                    } else {
                        if (SkinBuilder.isNight()) {
                            holder.add_img.setImageResource(R.mipmap.guanzhu_night);
                        }else {
                            holder.add_img.setImageResource(R.mipmap.guanzhu);
                        }

                    }
                    holder.add_img.setVisibility(View.VISIBLE);
                }

            }else {
                holder.add_img.setVisibility(View.INVISIBLE);
            }

            holder.user_name.setText(item.getDisplay_name());
            if (!TextUtils.isEmpty(item.getDescription())) {
                holder.user_text.setText(item.getDescription());
            } else {
                holder.user_text.setText("[ - 这个家伙很懒 - ]");
            }

            // Only the first two positions show the extra text view.
            if (i < 2) {
                holder.text.setVisibility(View.VISIBLE);
            } else {
                holder.text.setVisibility(View.GONE);
            }
            MApplication.setImage(item.getAvatar_url(), holder.user_avatar, R.mipmap.defalult_avatar);

            // Listeners are rebound on every call so that each one captures the item of the row it
            // now shows, not the row the reused cell held before.
            holder.add_img.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Only acts in follow mode. The request is sent with the old isAdd value and
                    // the flag is flipped afterwards, so a followed row sends unfollow_user and
                    // then shows as not followed.
                    if (isAnswer == 1) {
                        if (item.isAdd()) {
                            collectClick(item.isAdd(), item.getFollow_uid());
                            item.setAdd(false);
                        } else {
                            collectClick(item.isAdd(), item.getFollow_uid());
                            item.setAdd(true);
                        }
                        FragmentAdapter.this.notifyDataSetChanged();
                    }
                }
            });


            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    Intent it = new Intent(FansActivity.this, HomePageActivity.class);
                    // Fan rows open the profile of getUid(), while follow rows open the profile of
                    // getFollow_uid().
                    if (isAnswer == 0) {
                        it.putExtra("uid", item.getUid());
                    } else if (isAnswer == 1) {
                        it.putExtra("uid", item.getFollow_uid());
                    }
                    startActivity(it);
                }
            });


            return view;
        }

        public class ViewHolder {
            // 头像
            public ImageView user_avatar;
            // 关注
            public ImageView add_img;

            public TextView user_name;

            public TextView user_text;

            public LinearLayout layout1;

            public TextView text;
        }
    }
}
