/*
 * Lists the posts of one category, whose cate_id comes from the arguments set by newInstance. It
 * shows the cached first page for that cate_id and then refreshes; replies to id 2001 go through
 * setData, which replaces newList on page 1 and appends on later pages. Paging also carries
 * stm_code: refresh always sends "0". Each accepted reply's stm_code is stored and sent with the
 * next load-more, so load-more depends on the reply before it. Tapping a row opens the post detail
 * by its ID.
 */
package com.lantania.main.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lantania.R;
import com.lantania.activity.DetailActivity;
import com.lantania.base.BaseFragment;
import com.lantania.base.MApplication;
import com.lantania.base.RefreshLoadingListener;
import com.lantania.bean.Categoryitem;
import com.lantania.bean.CommendNewPostsItem;
import com.lantania.network.HttpManager;
import com.lantania.network.HttpParameters;
import com.lantania.network.MCallback;
import com.lantania.network.ParserJson;
import com.lantania.utils.SkinBuilder;
import com.lantania.utils.preference.CacheUtil;
import com.lantania.utils.preference.HaveReadUtil;
import com.lantania.utils.preference.PreferenceUtil;
import com.lantania.view.LoadingView;
import com.lantania.view.XListViewListener;
import com.lantania.view.XSearchListView;

import java.util.ArrayList;
import java.util.List;

/**
 * 分类栏目：按 cate_id 列出帖子
 */
public class CategoryFragment extends BaseFragment implements XListViewListener, MCallback {

    private XSearchListView listView;
    private FragmentAdapter adapter;
    private LoadingView loadingView;
    private Context mContext;
    private int page = 1;

    private List<CommendNewPostsItem> newList = new ArrayList<>();
    // 分页游标，"0" 为第一页
    private String stm_code = "0";
    /**
     * Read from the arguments in onCreate, so the fragment must be made through newInstance, or
     * getArguments() is null.
     */
    private String cate_id;

    /**
     * Passes cate_id through arguments, which Android restores when it recreates the fragment,
     * unlike constructor fields.
     */
    public static Fragment newInstance(String cate_id) {
        CategoryFragment fragment = new CategoryFragment();
        Bundle bundle = new Bundle();
        bundle.putString("cate_id", cate_id);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void setNight() {
        super.setNight();
        if (null != adapter) {
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = getActivity();
        cate_id = getArguments().getString("cate_id");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.search_listview, null);
        listView = (XSearchListView) view.findViewById(R.id.listView);
        loadingView = (LoadingView) view.findViewById(R.id.loadingView);
        listView.setPullRefreshEnable(true);
        listView.setPullLoadEnable(false);
        listView.setXListViewListener(this);
        adapter = new FragmentAdapter();
        listView.setAdapter(adapter);
        initData();
        return view;
    }

    /** 先显示缓存的第一页，再刷新 */
    private void initData() {
        // The cache key appends cate_id, so cate_id 12 reads get_category12 and each category
        // keeps its own cached page.
        String json = CacheUtil.getInstance().getData("get_category" + cate_id);
        if (!TextUtils.isEmpty(json)) {
            setData(json, false);
        } else {
            loadingView.setVisibility(View.VISIBLE);
            loadingView.loading();
        }
        // Runs even when the cache was shown, so the cached rows are soon replaced.
        onRefresh();
    }

    @Override
    public void onRefresh() {
        page = 1;
        HttpParameters parameters = new HttpParameters();
        parameters.add("action", "category");
        parameters.add("cate_id", cate_id);
        // Sends "0" rather than the stored stm_code, so a refresh never continues an older cursor.
        parameters.add("stm_code", "0");
        parameters.add("p", page);
        parameters.add("uid", PreferenceUtil.getInstance().getString("user_id", ""));
        MApplication.getInstance().request(HttpManager.HttpType.GET, 2001,
                "https://api.bizforum.example/v3.4/?", parameters, this);
    }

    @Override
    public void onLoadMore() {
        // Raised before sending so that setData appends the reply.
        page++;
        HttpParameters parameters = new HttpParameters();
        parameters.add("action", "category");
        parameters.add("cate_id", cate_id);
        // Sent together with p: page comes from the counter and stm_code from the last reply that
        // setData accepted.
        parameters.add("stm_code", stm_code);
        parameters.add("p", page);
        parameters.add("uid", PreferenceUtil.getInstance().getString("user_id", ""));
        // 2001 is the id that onSuccess and onException switch on.
        MApplication.getInstance().request(HttpManager.HttpType.GET, 2001,
                "https://api.bizforum.example/v3.4/?", parameters, this);
    }

    @Override
    public void onSuccess(int id, Object value) {
        switch (id) {
            case 2001:
                // Both stop calls run because the reply does not tell whether a refresh or a
                // load-more started it.
                listView.stopRefresh();
                listView.stopLoadMore();
                loadingView.setVisibility(View.GONE);
                loadingView.removeLoading();
                setData(value.toString(), true);
                break;
        }
    }

    private void setData(String value, boolean isSave) {
        Categoryitem commend = ParserJson.getInstance().getCommend_category(value);
        if (null != commend) {
            List<CommendNewPostsItem> list = commend.getQuestion_list();
            // An empty or missing list leaves the rows, the paging switches and stm_code
            // unchanged.
            if (null != list && list.size() > 0) {
                // 满 20 条才可加载更多
                if (list.size() >= 20) {
                    listView.setPullLoadEnable(true);
                } else {
                    // A short page, for example 8 rows on page 2, switches load-more off and marks
                    // the end; on page 1 it only switches load-more off.
                    listView.setPullLoadEnable(false);
                    if (page > 1) {
                        listView.setNoMore(true);// 没有更多数据加载
                    }
                }
                // 第一页替换列表并缓存，之后的页追加
                if (page == 1) {
                    if (isSave)
                        CacheUtil.getInstance().setData("get_category" + cate_id, value);// 缓存数据
                    // The parsed list becomes the backing list, and later pages are appended into
                    // it.
                    newList = list;
                } else {
                    newList.addAll(list);
                }
                // Updated on every non-empty reply, cached ones included, so the cursor from the
                // cached first page is used until the refresh replies.
                stm_code = commend.getStm_code();
                adapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    public void onException(int id, Throwable error) {
        switch (id) {
            case 2001:
                listView.stopRefresh();
                listView.stopLoadMore();
                loadingView.nullLoading(new RefreshLoadingListener() {

                    // Reruns onRefresh, restarting from page 1 with stm_code "0".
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
        public View getView(final int position, View view, ViewGroup parent) {
            ViewHolder holder;
            if (view == null) {
                holder = new ViewHolder();
                view = LayoutInflater.from(mContext).inflate(R.layout.information_item, null);
                holder.titleText = (TextView) view.findViewById(R.id.tv_manager1);
                holder.timeText = (TextView) view.findViewById(R.id.tv_manager3);
                holder.image_icon = (ImageView) view.findViewById(R.id.image_icon);
                view.setTag(holder);
            } else {
                holder = (ViewHolder) view.getTag();
            }
            // The background is reapplied on each bind so that recycled rows follow the current
            // skin.
            SkinBuilder.setContentBackGround(view);
            CommendNewPostsItem item = newList.get(position);
            MApplication.setImage(item.getPost_thumbnail(), holder.image_icon, R.mipmap.defalult_news_bg);
            // Read posts get the fixed have_read colour; unread ones take the skin title colour,
            // which also resets a recycled row.
            if (HaveReadUtil.getInstance().isRead(item.getID())) {
                holder.titleText.setTextColor(getResources().getColor(R.color.have_read));
            } else {
                SkinBuilder.setTitle(holder.titleText);
            }
            // The title is parsed as HTML, so entities and tags in it are rendered instead of
            // shown raw.
            holder.titleText.setText(Html.fromHtml(item.getPost_title()));
            holder.timeText.setText(item.getPost_date());
            view.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    // 打开文章详情并标记为已读
                    Intent intent = new Intent(mContext, DetailActivity.class);
                    intent.putExtra("id", newList.get(position).getID());
                    startActivity(intent);
                    // The read mark is stored after the activity starts, and the title colour
                    // changes only when the row is next bound.
                    HaveReadUtil.getInstance().setRead(newList.get(position).getID());
                }
            });
            return view;
        }

        public class ViewHolder {
            public TextView titleText;
            public TextView timeText;
            public ImageView image_icon;
        }
    }
}
