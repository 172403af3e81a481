/*
 * Shows a pull-to-refresh list of questions from the remote ask_list endpoint, drawing first from
 * a cached copy of the last first-page response. onCreateView binds the views, installs the
 * adapter and calls initData, which renders the cache or a loading view and then calls
 * listView.Update() after one second. onRefresh and onLoadMore both send GET requests tagged 2007;
 * onSuccess passes the body to setData and onException rolls the page back. setData parses the
 * response and either replaces or appends to newList, which the inner adapter renders. The fields
 * stm_code and page are shared between the two request methods and setData, and together they
 * decide whether a response is a first page or a continuation.
 */
package com.lantania.main.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lantania.R;
import com.lantania.activity.ask.AddAskActivity;
import com.lantania.activity.ask.AskDetailActivity;
import com.lantania.base.BaseFragment;
import com.lantania.base.MApplication;
import com.lantania.base.RefreshLoadingListener;
import com.lantania.bean.AskListItem;
import com.lantania.bean.Ask_question_item;
import com.lantania.network.HttpManager;
import com.lantania.network.HttpParameters;
import com.lantania.network.MCallback;
import com.lantania.network.ParserJson;
import com.lantania.utils.SkinBuilder;
import com.lantania.utils.preference.CacheUtil;
import com.lantania.utils.preference.PreferenceUtil;
import com.lantania.view.LoadingView;
import com.lantania.view.XListViewListener;
import com.lantania.view.XSearchListView;

import java.util.ArrayList;
import java.util.List;

public class AskFragment extends BaseFragment implements MCallback,XListViewListener {
    private Context mContext;
    private LoadingView loadingView;
    private XSearchListView listView;
    private FragmentAdapter adapter;
    /**
     * Backing list for the adapter. A first-page response replaces it with the parser's list, and
     * later pages are appended to whatever list it then holds.
     */
    private List<Ask_question_item> newList = new ArrayList<Ask_question_item>();
    TextView add_view;
    ImageView add_ask;
    /**
     * "0" marks the next response as a first page. After each non-empty response it holds the
     * server's returned value, which onLoadMore sends back.
     */
    private String stm_code = "0";
    /**
     * Starts at 1; onRefresh resets it to 1, onLoadMore increments it and onException steps it
     * back.
     */
    private int page = 1;


    //定义产生本Fragment的工厂方法
    public static AskFragment newInstance() {
        AskFragment fragment = new AskFragment();
        return fragment;
    }

    @Override
    public void setNight() {
        super.setNight();
        if (adapter != null) {
            // Redrawing the rows reruns getView, which applies the current skin to each visible
            // row.
            adapter.notifyDataSetChanged();
        }
        if (SkinBuilder.isNight()) {
            add_ask.setImageResource(R.mipmap.faxintie_night);
        } else {
            add_ask.setImageResource(R.mipmap.faxintie);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Kept for login checks, starting activities and inflating rows in the adapter.
        mContext = getActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View currentView = inflater.inflate(R.layout.ask_layout, null);
        listView = (XSearchListView)currentView.findViewById(R.id.listView);
        add_view = (TextView)currentView.findViewById(R.id.add_ask_text);
        add_ask = (ImageView)currentView.findViewById(R.id.add_ask);
        // The hint text stays visible until a logged-in user taps either the hint or the add
        // button; that tap saves the flag as true, so the hint stays hidden on later views.
        if (!PreferenceUtil.getInstance().getBoolean("ask_tongzhi", false)) {
            add_view.setVisibility(View.VISIBLE);
        }else {
            add_view.setVisibility(View.GONE);
        }
        add_ask.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // When isLogin returns false nothing is saved or started here.
                if(MApplication.isLogin(mContext)) {
                    PreferenceUtil.getInstance().saveBoolean("ask_tongzhi", true);
                    add_view.setVisibility(View.GONE);
                    Intent intent = new Intent(mContext, AddAskActivity.class);
                    startActivity(intent);
                }
            }
        });
        add_view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(MApplication.isLogin(mContext)) {
                    PreferenceUtil.getInstance().saveBoolean("ask_tongzhi", true);
                    add_view.setVisibility(View.GONE);
                    Intent intent = new Intent(mContext, AddAskActivity.class);
                    startActivity(intent);
                }
            }
        });
        loadingView = (LoadingView)currentView.findViewById(R.id.loadingView);
        listView.setPullRefreshEnable(true);
        // Load-more stays off until setData sees a page of at least 20 items.
        listView.setPullLoadEnable(false);
        listView.setXListViewListener(this);
        adapter = new FragmentAdapter();
        listView.setAdapter(adapter);
        initData();
        return currentView;
    }

    private void initData() {
        // A cached first page is shown without being written back (isSaveCache false), and the
        // loading view is used only when no cache exists.
        String cache = CacheUtil.getInstance().getData("get_ask_list");
        if (!TextUtils.isEmpty(cache)) {
            setData(cache, false);
        } else {
            loadingView.setVisibility(View.VISIBLE);
            loadingView.loading();
        }
        // Handler() is bound to the looper of the thread running onCreateView; the update runs
        // 1000 ms later, after the cached data or loading view is in place.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                listView.Update();
            }
        }, 1000);
    }

    private void setData(String result, boolean isSaveCache) {
        // If parsing returns null, the list, stm_code and load-more state are all left unchanged.
        AskListItem commend_question = ParserJson.getInstance().getCommend_Ask_list(result);
        if (commend_question != null) {
            List<Ask_question_item> mlist = commend_question.getQuestion_list();
            // A null or empty question list keeps the previous items and stm_code; past page 1 it
            // marks the end of the list.
            if (null!=mlist&&mlist.size() > 0) {
                // 20 or more items means another page may exist. Example: page 3 returning 7 items
                // turns load-more off and shows no-more; page 1 returning 7 items only turns
                // load-more off.
                if (mlist.size() >= 20) {
                    listView.setPullLoadEnable(true);
                } else {
                    listView.setPullLoadEnable(false);
                    if (page > 1) {
                        listView.setNoMore(true);
                    }
                }
                // Only a first page replaces the list and is cached. Later pages are appended and
                // never cached, so the cache always holds the first page of the newest successful
                // refresh.
                if (stm_code.equals("0")) {
                    if (isSaveCache) {
                        CacheUtil.getInstance().setData("get_ask_list", result);
                    }
                    newList = mlist;
                } else {
                    newList.addAll(mlist);
                }
                // Updated only after a non-empty page, so an empty reply keeps the previous
                // continuation value.
                stm_code = commend_question.getStm_code();
                adapter.notifyDataSetChanged();
            } else if (page > 1) {
                listView.setPullLoadEnable(false);
                listView.setNoMore(true);
            }
        }
    }

    @Override
    public void onSuccess(int tag, Object data) {
        // Tag 2007 is used by both onRefresh and onLoadMore; any other tag is ignored.
        switch (tag) {
            case 2007:
                loadingView.setVisibility(View.GONE);
                loadingView.removeLoading();
                // Both indicators are stopped because the tag does not say which kind of request
                // finished.
                listView.stopRefresh();
                listView.stopLoadMore();
                setData(data.toString(), true);
                break;
        }
    }

    @Override
    public void onException(int tag, Throwable t) {
        switch (tag) {
            case 2007:
                listView.stopRefresh();
                listView.stopLoadMore();
                // page never drops below 1, since a failed first page is not decremented.
                if (page > 1) {
                    page--;
                }
                // The retry always restarts from page 1 through onRefresh, whichever request
                // failed.
                loadingView.nullLoading(new RefreshLoadingListener() {
                    @Override
                    public void refreshLoading() {
                        onRefresh();
                    }
                });
                break;
        }
    }

    @Override
    public boolean isValidate() {
        return true;
    }

    @Override
    public void onRefresh() {
        // Resetting before the request makes setData treat the reply as a first page and replace
        // the list, even while older items are still shown.
        stm_code = "0";
        page = 1;
        HttpParameters params = new HttpParameters();
        params.add("action","ask_list");
        params.add("stm_code",stm_code);
        params.add("p",page);
        params.add("type","all");
        params.add("uid",PreferenceUtil.getInstance().getString("user_id", ""));
        // Uses tag 2007, so the result returns to onSuccess or onException on this fragment.
        MApplication.getInstance().request(HttpManager.HttpType.GET, 2007, "https://api.app-host.example/v3.4/?", params, this);
    }

    @Override
    public void onLoadMore() {
        // page is incremented before the request and stepped back if it fails, so a retry asks
        // for the same page.
        page++;
        HttpParameters params = new HttpParameters();
        params.add("action", "ask_list");
        params.add("p", page);
        params.add("type", "all");
        // Sends the stm_code returned by the previous page; it is sent as "0" only if no non-empty
        // page has arrived since the last refresh.
        params.add("stm_code", stm_code);
        params.add("uid",PreferenceUtil.getInstance().getString("user_id", ""));
        MApplication.getInstance().request(HttpManager.HttpType.GET, 2007, "https://api.app-host.example/v3.4/?", params, this);
    }

    /**
     * Every method reads the field newList on each call, so a list that setData reassigns is
     * picked up on the next notifyDataSetChanged.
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
            final ViewHolder viewHolder;
            // A new row is inflated and its views are looked up only when no recycled view is
            // passed in; recycled rows reuse the views stored in the tag.
            if (convertView == null) {
                viewHolder = new ViewHolder();
                convertView = LayoutInflater.from(mContext).inflate(R.layout.ask_list_item, null);
                viewHolder.ask_title = (TextView) convertView.findViewById(R.id.ask_title);
                viewHolder.ask_user_name = (TextView) convertView.findViewById(R.id.ask_user_name);
                viewHolder.ask_user_time = (TextView) convertView.findViewById(R.id.ask_user_time);
                viewHolder.ask_user_layout = (RelativeLayout) convertView.findViewById(R.id.ask_user_layout);
                viewHolder.iamge_layout = (RelativeLayout) convertView.findViewById(R.id.iamge_layout);
                viewHolder.relate_posts_image = (ImageView) convertView.findViewById(R.id.relate_posts_image);
                viewHolder.user_icon = (ImageView) convertView.findViewById(R.id.user_icon);
                viewHolder.num_text = (TextView) convertView.findViewById(R.id.num_text);
                viewHolder.ask_num = (TextView) convertView.findViewById(R.id.ask_num);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            // Skin is applied on every bind, so recycled rows follow a change of night mode.
            SkinBuilder.setContentBackGround(convertView);
            SkinBuilder.setAsk_title(viewHolder.ask_title);
            Ask_question_item l_question = newList.get(position);
            viewHolder.ask_title.setText(l_question.getQ_title());
            viewHolder.ask_user_layout.setVisibility(View.VISIBLE);
            viewHolder.ask_user_name.setText(l_question.getDisplay_name());
            viewHolder.ask_user_time.setText(l_question.getQ_date());
            // The count is compared as a string: "0" hides the label, and "3" shows "3" followed
            // by the huida_string2 text.
            if (l_question.getAnswer_count().equals("0")) {
                viewHolder.ask_num.setVisibility(View.GONE);
            } else {
                viewHolder.ask_num.setVisibility(View.VISIBLE);
                viewHolder.ask_num.setText(l_question.getAnswer_count() + getString(R.string.huida_string2));
            }
            // An empty thumbnail hides the whole image block. Otherwise an img_count of "1" hides
            // the badge, and "4" shows "4P".
            if (TextUtils.isEmpty(l_question.getThumbnail())) {
                viewHolder.iamge_layout.setVisibility(View.GONE);
            } else {
                if (l_question.getImg_count().equals("1")) {
                    viewHolder.num_text.setVisibility(View.GONE);
                } else {
                    viewHolder.num_text.setVisibility(View.VISIBLE);
                    viewHolder.num_text.setText(l_question.getImg_count() + "P");
                }
                viewHolder.iamge_layout.setVisibility(View.VISIBLE);
                MApplication.setImage(l_question.getThumbnail(), viewHolder.relate_posts_image, R.mipmap.q);
            }
            MApplication.setImage(l_question.getUser_avatar(), viewHolder.user_icon, R.mipmap.defalult_avatar_small);
            // The listener is replaced on every bind, so a recycled row opens the item at its
            // current position. It reads newList when clicked and passes that item's id as the
            // "id" extra.
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(mContext, AskDetailActivity.class);
                    intent.putExtra("id", newList.get(position).getId());
                    mContext.startActivity(intent);
                }
            });
            return convertView;
        }

        /**
         * Holds a row's child views, looked up once per inflated row and stored as the row's tag.
         */
        public class ViewHolder {
            public TextView ask_user_name;
            public TextView ask_title;
            public TextView ask_user_time;
            public RelativeLayout ask_user_layout;
            ImageView relate_posts_image;
            ImageView user_icon;
            RelativeLayout iamge_layout;
            TextView num_text;
            TextView ask_num;
        }
    }

}
