/*
 * Lists the questions the current user follows, one page at a time, in an XListView. getQUESTION
 * sends request 2019 for the current page. onRefresh and onLoadMore set page and isEnd before
 * calling it. onSuccess hands the reply to setData, which either replaces list or appends to it,
 * depending on isEnd. The adapter reads the activity's list field on every call, so replacing the
 * field is enough for it to see new data. onException rolls a failed load-more back and offers a
 * retry that restarts from page 1.
 */
package com.lantania.activity.mine;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lantania.R;
import com.lantania.activity.ask.AskDetailActivity;
import com.lantania.base.BaseActivity;
import com.lantania.base.MApplication;
import com.lantania.base.RefreshLoadingListener;
import com.lantania.bean.My_questions;
import com.lantania.network.HttpManager;
import com.lantania.network.HttpParameters;
import com.lantania.network.MCallback;
import com.lantania.network.ParserJson;
import com.lantania.utils.SkinBuilder;
import com.lantania.utils.preference.PreferenceUtil;
import com.lantania.view.PostSourceView;
import com.lantania.view.XListView;
import com.lantania.view.XListViewListener;

import java.util.ArrayList;
import java.util.List;

/**
 * 收藏的问答
 * <p>
 * <p>
 * 根据uid 获取我关注的问答列表
 */

public class AskFavActivity extends BaseActivity implements MCallback, XListViewListener {
    private XListView listView;
    private MyAnswersListAdapter adapter;
    private String uid;
    private String avatar;
    private String name;
    /**
     * Shared with the adapter; setData may replace this reference, not just add to it.
     */
    private List<My_questions> list = new ArrayList<>();
    private LinearLayout null_layout;
    TextView null_text;
    ImageView null_img;
    /**
     * page is the page number sent as "p"; isEnd is true while the pending request is a load-more
     * whose rows must be appended.
     */
    private int page = 1;
    private boolean isEnd = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.xlist_layout);
        setTitle(getString(R.string.ask_fav));
        showHeader();
        initView();
    }

    private void initView() {
        avatar = PreferenceUtil.getInstance().getString("user_avatar", "");
        name = PreferenceUtil.getInstance().getString("user_name", "");
        // uid is read once here, so every page request uses the id that was stored when the screen
        // opened.
        uid = PreferenceUtil.getInstance().getString("user_id", "");
        null_layout = ((LinearLayout) findViewById(R.id.null_pinglun));
        null_text = (TextView) findViewById(R.id.null_text);
        null_text.setText(R.string.ask_fav_string1);

        ((TextView) findViewById(R.id.null_text2)).setText(R.string.ask_fav_null);


        null_img = (ImageView) findViewById(R.id.null_img);
        null_img.setImageResource(R.mipmap.shoucang);


        listView = (XListView) findViewById(R.id.listView);
        listView.setDividerHeight(0);
        // Both pull gestures start disabled; setData enables load-more only once a full page
        // arrives.
        listView.setPullRefreshEnable(false);
        listView.setPullLoadEnable(false);
        listView.setXListViewListener(this);
        adapter = new MyAnswersListAdapter();
        listView.setAdapter(adapter);

        // The loading view shown here is removed in onSuccess; this first request uses page 1 with
        // isEnd false.
        loading();
        getQUESTION();
    }

    @Override
    public void setNight() {
        super.setNight();
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
        SkinBuilder.setContent(null_text);
    }

    private void setData(String s) {

        List<My_questions> list1 = ParserJson.getInstance().getanswer_fav_List(s);

        if (list1 != null && list1.size() > 0) {
            // 满一页时才允许加载更多
            if (list1.size() >= 20) {
                listView.setPullLoadEnable(true);
            } else {
                listView.setPullLoadEnable(false);
                // On page 1 a short result only disables load-more, without showing the no-more
                // footer.
                if (page > 1) {
                    listView.setNoMore(true);
                }
            }
            if (isEnd) {
                list.addAll(list1);
                adapter.notifyDataSetChanged();
            } else {
                // Only a first-page reply is cached, as raw text under this key; appended pages
                // are not cached.
                PreferenceUtil.getInstance().saveString("MyAnswersActivity_questions_fav", s);
                // The field is replaced rather than cleared and refilled; notifyDataSetChanged
                // then makes the adapter read the new list.
                list = list1;
                adapter.notifyDataSetChanged();
            }

        } else if (page > 1) {
            // An empty or unparsed later page ends paging. An empty first page changes nothing
            // here, and onSuccess then shows the empty view if list is empty.
            listView.setPullLoadEnable(false);
            listView.setNoMore(true);
        }
    }

    @Override
    public void onSuccess(int id, Object o) {
        switch (id) {
            // Only 2019 is sent from this class; 2017 and 2018 take the same path.
            case 2017:
            case 2018:
            case 2019:
                // Both indicators are stopped, whichever gesture started the request.
                listView.stopLoadMore();
                listView.stopRefresh();
                removeLoading();
                setData(o.toString());

                // Checked after setData, so the empty view matches the list it left behind.
                if (list != null && list.size() > 0) {
                    null_layout.setVisibility(View.GONE);
                } else {
                    null_layout.setVisibility(View.VISIBLE);
                }

                break;

            default:
                break;
        }
    }

    @Override
    public void onException(int id, Throwable t) {
        switch (id) {
            case 2017:
            case 2018:
            case 2019:
                listView.stopLoadMore();
                listView.stopRefresh();
                // A failed load-more gives its page back, so the next one asks for it again.
                if (isEnd) {
                    page--;
                }
                // Retrying calls onRefresh, which starts again from page 1 instead of repeating
                // the failed page.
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

    @Override
    public void onRefresh() {
        // With isEnd false, setData replaces list with the new first page.
        isEnd = false;
        page = 1;
        getQUESTION();
    }

    @Override
    public void onLoadMore() {
        isEnd = true;
        // page is raised before the request is sent; a failure lowers it again in onException.
        page += 1;
        getQUESTION();

    }

    void getQUESTION() {
        // 根据uid 获取我关注的问答列表
        HttpParameters parameters = new HttpParameters();
        parameters.add("action", "my_follow_question");
        parameters.add("uid", uid);
        // p carries the 1-based page number.
        parameters.add("p", page);
        MApplication.getInstance().request(HttpManager.HttpType.GET, 2019,
                "https://api.sample.example/v3.4/?", parameters, this);
    }

    /**
     * 问题adapter
     */
    class MyAnswersListAdapter extends BaseAdapter {
        public MyAnswersListAdapter() {
        }

        @Override
        public int getCount() {
            return list.size();
        }

        @Override
        public Object getItem(int position) {
            return list.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Positions double as item ids.
            return position;
        }

        @Override
        public View getView(final int position, View convertView,
                            ViewGroup parent) {
            ViewHolder holder = null;
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = LayoutInflater.from(AskFavActivity.this).inflate(
                        R.layout.answers_fragment_item2, null);
                holder.wenti_time = ((TextView) convertView
                        .findViewById(R.id.wenti_time));
                holder.num_text = ((TextView) convertView
                        .findViewById(R.id.num_text));
                holder.huida_text = ((TextView) convertView
                        .findViewById(R.id.huida_text));
                holder.postSourceView = (PostSourceView) convertView.findViewById(R.id.postSourceView);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            // The skin is applied on every bind, not only when a row is inflated, so
            // notifyDataSetChanged from setNight restyles rows already on screen.
            SkinBuilder.setContentBackGround(convertView);
            SkinBuilder.setPost_content(holder.huida_text);
            holder.postSourceView.setNight();
            My_questions item = list.get(position);

            holder.postSourceView.setTitle(item.getQ_title());

            // The answer count is followed by a localized suffix string.
            holder.num_text.setText(item.getAnswer_count()
                    + getString(R.string.huida_string2));
            // The answer text in this item layout is hidden for every row in this list.
            holder.huida_text.setVisibility(View.GONE);

            holder.wenti_time.setText(item.getCreate_time());

            convertView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(AskFavActivity.this,
                            AskDetailActivity.class);
                    // The question id goes to AskDetailActivity under the "id" extra.
                    intent.putExtra("id", list.get(position).getId());
                    startActivity(intent);
                }
            });

            return convertView;
        }

        public class ViewHolder {
            public TextView wenti_time, num_text, huida_text;
            PostSourceView postSourceView;
        }
    }

}
