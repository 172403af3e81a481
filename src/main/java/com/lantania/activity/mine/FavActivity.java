/*
 * Shows the signed-in user's favorites as a paged list, limited by the "type" intent extra.
 * onCreate reads the type, then initView wires the list and adapter, and initData shows the
 * loading state and calls onRefresh for page 1. onLoadMore asks for the next page. Both replies
 * come back to onSuccess under request id 2024, where setData replaces or extends newList, and the
 * empty view or the list is shown. The adapter reads newList directly, and tapping a row opens the
 * post or wiki detail screen according to the item's type.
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
import com.lantania.activity.DetailActivity;
import com.lantania.activity.WikiDetailActivity;
import com.lantania.base.BaseActivity;
import com.lantania.base.MApplication;
import com.lantania.base.RefreshLoadingListener;
import com.lantania.bean.FavoritesListItem;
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
 * 我的收藏
 *
 */
public class FavActivity extends BaseActivity implements MCallback, XListViewListener {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.xlist_layout);
        showHeader();
        // The intent extra replaces the "all" default. "post" gets the article title, and any
        // other value gets the wiki title.
        type = getIntent().getStringExtra("type");
        if (type.equals("post")) {
            setTitle("文章收藏");
        } else {
            setTitle("百科收藏");
        }
        initView();
    }

    @Override
    public void setNight() {
        super.setNight();
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
        SkinBuilder.setContent(null_text);
    }

    /**
     * Shared by setData, which writes it, and FragmentAdapter, which reads it. Page 1 replaces it
     * and later pages append to it.
     */
    private List<FavoritesListItem> newList = new ArrayList<FavoritesListItem>();
    private XListView listView;
    private FragmentAdapter adapter;
    private String type = "all";//  all=所有内容,post=文章
    /**
     * One-based page number. onRefresh resets it to 1, onLoadMore raises it before requesting, and
     * onException lowers it again when a later page fails.
     */
    private int page = 1;
    private LinearLayout null_pinglun;//无内容
    TextView null_text;//无收藏提示
    ImageView null_img;//无内容图片

    private void initView() {
        null_pinglun = (LinearLayout) findViewById(R.id.null_pinglun);
        null_text = (TextView) findViewById(R.id.null_text);
        null_text.setText("暂无收藏");
        TextView null_text2 = (TextView) findViewById(R.id.null_text2);
        null_text2.setText("你有本事点进来，你有本事去收藏啊！");
        null_img = (ImageView) findViewById(R.id.null_img);
        null_img.setImageResource(R.mipmap.shoucang);
        listView = (XListView) findViewById(R.id.listView);
        // Both pull gestures start off. setData turns load-more on once a page brings 20 or more
        // rows, and pull-to-refresh is never turned on here.
        listView.setPullRefreshEnable(false);
        listView.setPullLoadEnable(false);
        listView.setXListViewListener(this);
        adapter = new FragmentAdapter();
        listView.setAdapter(adapter);
        initData();
    }

    private void initData() {
        loading();
        onRefresh();

    }

    @Override
    public void onRefresh() {
        page = 1;
        HttpParameters parameters = new HttpParameters();
        parameters.add("action", "my_favorites");
        // With "all" no type parameter is sent, so the request is not filtered by type.
        if (!type.equals("all")) {
            parameters.add("type", type);
        }
        parameters.add("p", page);
        // An empty string is sent as uid when no user id is stored.
        String uid = PreferenceUtil.getInstance().getString("user_id", "");
        parameters.add("uid", uid);//			uid	用户ID
        // Request id 2024 sends the reply to case 2024 of onSuccess or onException on this
        // activity.
        MApplication.getInstance().request(HttpManager.HttpType.GET,
                2024, "https://api.service.example/v3.4/?", parameters, this);
    }

    @Override
    public void onLoadMore() {
        // The page is raised before the request is sent. If the request fails, onException lowers
        // it back.
        page++;
        HttpParameters parameters = new HttpParameters();
        parameters.add("action", "my_favorites");
        parameters.add("p", page);
        if (!type.equals("all")) {
            parameters.add("type", type);
        }
        String uid = PreferenceUtil.getInstance().getString("user_id", "");
        parameters.add("uid", uid);
        MApplication.getInstance().request(HttpManager.HttpType.GET,
                2024, "https://api.service.example/v3.4/?", parameters, this);
    }

    @Override
    public void onSuccess(int id, Object result) {
        switch (id) {
            case 2024:
                // One request id serves both refresh and load-more, so both indicators are stopped
                // whichever started the request.
                listView.stopRefresh();
                listView.stopLoadMore();
                removeLoading();
                // setData has to run first because it decides what newList holds, and the
                // visibility check below depends on that.
                setData(result.toString(), true);
                if (newList.size() == 0) {
                    null_pinglun.setVisibility(View.VISIBLE);
                    listView.setVisibility(View.GONE);
                } else {
                    null_pinglun.setVisibility(View.GONE);
                    listView.setVisibility(View.VISIBLE);
                }
                break;
            default:
                break;
        }

    }

    /**
     * Parses the page and sets paging. A page of 20 or more rows allows another load-more. A
     * shorter page stops it, and on pages after the first it also shows the no-more footer.
     * Example: page 1 brings 20 rows, then page 2 brings 7. Load-more turns off, no-more is shown,
     * and the 7 rows are appended, giving 27.
     */
    private void setData(String data, boolean isEnd) {
        List<FavoritesListItem> list = ParserJson.getInstance().getmy_favorites_list(data);
        if (list != null && list.size() > 0) {
            if (list.size() >= 20) {
                listView.setPullLoadEnable(true);
            } else {
                listView.setPullLoadEnable(false);
                if (page > 1) {
                    listView.setNoMore(true);
                }
            }
            if (page == 1) {
                // The field is reassigned rather than copied into. The adapter reads the field on
                // each call, so it sees the new list after the notify below.
                newList = list;
            } else {
                newList.addAll(list);
            }
            adapter.notifyDataSetChanged();
        } else {
            if (page == 1) {
                // An empty or unparseable first page clears the old rows, so a refresh does not
                // keep showing stale favorites. An empty later page leaves the rows unchanged and
                // ends paging.
                newList.clear();
            } else {
                listView.setPullLoadEnable(false);
                listView.setNoMore(true);
            }
        }

    }

    @Override
    public void onException(int id, Throwable t) {
        switch (id) {
            case 2024:
                listView.stopRefresh();
                listView.stopLoadMore();
                // A failed load-more gives its page back, so the next one asks for it again.
                if (page > 1) {
                    page--;
                }
                // Shows the failed-load state. Its retry calls onRefresh, which starts again from
                // page 1.
                nullLoading(new RefreshLoadingListener() {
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
     * An inner class, so getCount, getItem and getView all read the activity's current newList.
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
        public View getView(final int position, View convertView,
                            ViewGroup parent) {
            ViewHolder holder = null;
            // Only a freshly inflated row looks up its views. A recycled row gets them back from
            // the ViewHolder in its tag.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = LayoutInflater.from(FavActivity.this).inflate(
                        R.layout.fav_list_item, null);
                holder.wenti_time = (TextView) convertView
                        .findViewById(R.id.wenti_time);
                holder.postSourceView = (PostSourceView) convertView.findViewById(R.id.postSourceView);
                convertView.setTag(holder);
            } else {

                holder = (ViewHolder) convertView.getTag();
            }
            // The skin is applied on every bind because a recycled row may still carry the colors
            // of the other theme.
            SkinBuilder.setContentBackGround(convertView);
            holder.postSourceView.setNight();
            final FavoritesListItem item = newList.get(position);
            holder.wenti_time.setText(item.getFav_time());
            holder.postSourceView.setTitle(item.getTitle());
            holder.postSourceView.setImage(item.getType(), item.getThumbnail());
            // The listener is set again on every bind so it captures this position's item and not
            // the one the recycled view showed before. "post" opens DetailActivity with the object
            // id. Any other type opens WikiDetailActivity with the id and the title as "word".
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (item.getType().equals("post")) {
                        Intent intent = new Intent(FavActivity.this, DetailActivity.class);
                        intent.putExtra("id", item.getObject_id());
                        startActivity(intent);
                    } else {
                        Intent intent = new Intent(FavActivity.this, WikiDetailActivity.class);
                        intent.putExtra("id", item.getObject_id());
                        intent.putExtra("word", item.getTitle());
                        startActivity(intent);
                    }
                }
            });
            return convertView;
        }

        public class ViewHolder {
            public TextView wenti_time;
            public PostSourceView postSourceView;
        }

    }
}
