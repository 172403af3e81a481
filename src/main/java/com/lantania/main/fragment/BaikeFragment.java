/*
 * Shows the wiki word list in a pull-to-refresh list, filling it first from the cached first page
 * and then from the network. Refresh resets page to 1 and load-more raises it; both go through
 * request(), and every reply to id 2003 lands in setData. setData replaces or extends newList
 * depending on page. Only first-page replies from the network are written back to the cache.
 * Tapping a row opens the word and marks it read, which changes its title colour on later draws.
 */
package com.lantania.main.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lantania.R;
import com.lantania.activity.WikiDetailActivity;
import com.lantania.base.BaseFragment;
import com.lantania.base.MApplication;
import com.lantania.base.RefreshLoadingListener;
import com.lantania.bean.BaikeItem;
import com.lantania.bean.DetailTheWiki;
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
 * 百科栏目：词条列表
 */
public class BaikeFragment extends BaseFragment implements XListViewListener, MCallback {

    private XSearchListView listView;
    private LoadingView loadingView;
    private FragmentAdapter adapter;
    private Context mContext;
    /**
     * Tells setData whether a reply replaces or extends the list, so it must be set before each
     * request is sent.
     */
    private int page = 1;
    /**
     * The adapter's backing list. It is replaced as a whole on page 1, so the adapter must always
     * read this field rather than keep its own reference.
     */
    private List<DetailTheWiki> newList = new ArrayList<DetailTheWiki>();

    public static Fragment newInstance() {
        BaikeFragment fragment = new BaikeFragment();
        return fragment;
    }

    /**
     * Redraws the rows so the skin colours applied in getView follow the night switch; adapter is
     * null until onCreateView runs.
     */
    @Override
    public void setNight() {
        super.setNight();
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = getActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.search_listview, null);
        listView = (XSearchListView) view.findViewById(R.id.listView);
        loadingView = (LoadingView) view.findViewById(R.id.loadingView);
        listView.setPullRefreshEnable(true);
        // Load-more stays off until a full page arrives; see setData.
        listView.setPullLoadEnable(false);
        listView.setXListViewListener(this);
        adapter = new FragmentAdapter();
        listView.setAdapter(adapter);
        initData();
        return view;
    }

    /** 先显示缓存的第一页，再刷新 */
    private void initData() {
        // With cached JSON, setData runs while page is still 1 and isSave is false, so the list is
        // filled from the cache without rewriting it.
        String json = CacheUtil.getInstance().getData("get_baike");
        if (!TextUtils.isEmpty(json)) {
            setData(json, false);
        } else {
            loadingView.setVisibility(View.VISIBLE);
            loadingView.loading();
        }
        // Runs whether or not the cache was shown, and its reply replaces the cached rows and
        // rewrites the cache.
        onRefresh();
    }

    @Override
    public void onRefresh() {
        page = 1;
        request(page);
    }

    @Override
    public void onLoadMore() {
        // Raised before the request so that setData sees page > 1 and appends.
        page++;
        request(page);
    }

    /** 请求第 p 页 */
    protected void request(int p) {
        HttpParameters parameters = new HttpParameters();
        parameters.add("action", "baike");
        parameters.add("p", p);
        parameters.add("uid", PreferenceUtil.getInstance().getString("user_id", ""));
        // 2003 is the request id that onSuccess and onException switch on, so it must match their
        // case labels.
        MApplication.getInstance().request(HttpManager.HttpType.GET, 2003,
                "https://api.bizforum.example/v3.4/?", parameters, this);
    }

    @Override
    public void onSuccess(int id, Object result) {
        switch (id) {
            case 2003:
                // Both stop calls run because the reply does not say whether a refresh or a
                // load-more started it.
                listView.stopRefresh();
                listView.stopLoadMore();
                loadingView.setVisibility(View.GONE);
                loadingView.removeLoading();
                setData(result.toString(), true);
                break;
        }
    }

    private void setData(String json, boolean isSave) {
        BaikeItem baike = ParserJson.getInstance().getCommend_baike(json);
        if (baike != null) {
            List<DetailTheWiki> list = baike.getWords_list();
            // An empty or missing list changes nothing: the rows, the paging switches and the
            // cache all stay as they were.
            if (list != null && list.size() > 0) {
                // 满 20 条才可加载更多
                if (list.size() >= 20) {
                    listView.setPullLoadEnable(true);
                } else {
                    listView.setPullLoadEnable(false);
                    // For example, if page 3 returns 7 rows, load-more is switched off and
                    // setNoMore marks the end. A short first page only switches load-more off.
                    if (page > 1) {
                        listView.setNoMore(true);
                    }
                }
                // 第一页替换列表并缓存，之后的页追加
                if (page == 1) {
                    if (isSave)
                        CacheUtil.getInstance().setData("get_baike", json);
                    // The parsed list itself becomes the backing list, so later pages are appended
                    // into it.
                    newList = list;
                } else {
                    newList.addAll(list);
                }
                adapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    public void onException(int id, Throwable t) {
        switch (id) {
            case 2003:
                listView.stopRefresh();
                listView.stopLoadMore();
                // The listener passed to nullLoading reruns onRefresh, so a retry always starts
                // again from page 1.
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
                convertView = LayoutInflater.from(mContext).inflate(R.layout.baike_list_item, null);
                holder.title = (TextView) convertView.findViewById(R.id.baike_title);
                holder.summary = (TextView) convertView.findViewById(R.id.baike_summary);
                holder.image = (ImageView) convertView.findViewById(R.id.baike_image);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            // Skin colours are reapplied on every bind so that recycled rows pick up the current
            // skin.
            SkinBuilder.setContentBackGround(convertView);
            SkinBuilder.setContent(holder.summary);
            DetailTheWiki item = newList.get(position);
            // 看过的词条标题变灰
            if (HaveReadUtil.getInstance().isWikiRead(item.getId())) {
                // Read titles get the fixed have_read colour in either skin. Unread ones take the
                // skin title colour, which also resets a recycled row that showed a read title.
                holder.title.setTextColor(getResources().getColor(R.color.have_read));
            } else {
                SkinBuilder.setTitle(holder.title);
            }
            holder.title.setText(item.getWords_name());
            holder.summary.setText(item.getSummary());
            MApplication.setImage(item.getSmallthumbnail(), holder.image, R.mipmap.defalult_baike);
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(mContext, WikiDetailActivity.class);
                    intent.putExtra("id", newList.get(position).getId());
                    intent.putExtra("word", newList.get(position).getWords_name());
                    startActivity(intent);
                    // The read mark is stored after the activity starts, and the title colour
                    // changes only when the row is next bound, because no redraw is requested
                    // here.
                    HaveReadUtil.getInstance().setWikiRead(newList.get(position).getId());
                }
            });
            return convertView;
        }

        public class ViewHolder {
            public TextView title;
            public TextView summary;
            public ImageView image;
        }
    }
}
