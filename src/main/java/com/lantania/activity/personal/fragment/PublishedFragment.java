/*
 * Shows a user's published posts (content 0) or baike entries (content 1), fetched page by page
 * from the API. newInstance stores the mode and uid, and onCreate reads them back. initView builds
 * the list and sends the first request. Paging follows the same page and isEnd steps as
 * AnswersFragment: onRefresh resets to page 1, and onLoadMore advances the page, which onException
 * takes back on failure. setData parses each response and either replaces or appends to the list
 * field the adapter reads, without storing any response. When the result is empty, the list view
 * itself is hidden.
 */
package com.lantania.activity.personal.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lantania.R;
import com.lantania.activity.DetailActivity;
import com.lantania.activity.WikiDetailActivity;
import com.lantania.base.BaseFragment;
import com.lantania.base.MApplication;
import com.lantania.base.RefreshLoadingListener;
import com.lantania.bean.PublishedItem;
import com.lantania.network.HttpManager;
import com.lantania.network.HttpParameters;
import com.lantania.network.MCallback;
import com.lantania.network.ParserJson;
import com.lantania.utils.SkinBuilder;
import com.lantania.view.LoadingView;
import com.lantania.view.PostSourceView;
import com.lantania.view.XListView;
import com.lantania.view.XListViewListener;

import java.util.ArrayList;
import java.util.List;

/**
 * 发布
 */
public class PublishedFragment extends BaseFragment implements MCallback,
        XListViewListener {

    private XListView listView;
    private MyAnswersListAdapter adapter;

    private Context mContext;
    /**
     * The adapter's data. setData either appends to it or points it at a newly parsed list, so the
     * adapter reads this field on every call.
     */
    private List<PublishedItem> list = new ArrayList<PublishedItem>();

    private int page = 1;
    private boolean isEnd = false;

    /**
     * Mode from "content": 0 is posts with request id 2029, and 1 is baike entries with 2030. It
     * selects the action, parser, row content and click target.
     */
    private int isAnswer = 0;

    LoadingView loadingView;
    TextView null_img;
    LinearLayout null_pinglun;

    private String uid;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = getActivity();
        // Requires the arguments that newInstance sets. Without them, getArguments() is null and
        // this call throws.
        isAnswer = getArguments().getInt("content");
        uid = getArguments().getString("uid");
    }

    @Override
    public void setNight() {
        super.setNight();
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
        SkinBuilder.setContent(null_img);
    }

    public static PublishedFragment newInstance(int content, String uid) {
        PublishedFragment newFragment = new PublishedFragment();
        Bundle bundle = new Bundle();
        bundle.putString("uid", uid);
        bundle.putInt("content", content);
        newFragment.setArguments(bundle);
        return newFragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.xlist_layout, null);
        loadingView = (LoadingView) view.findViewById(R.id.loadingView);
        null_img = (TextView) view.findViewById(R.id.null_text);
        initView(view);
        return view;
    }

    private void initView(View view) {
        null_pinglun = (LinearLayout) view.findViewById(R.id.null_pinglun);
        listView = (XListView) view.findViewById(R.id.listView);
        listView.setDividerHeight(0);
        // Load-more stays disabled until setData receives a page of at least 20 items.
        listView.setPullRefreshEnable(false);
        listView.setPullLoadEnable(false);
        listView.setXListViewListener(this);
        adapter = new MyAnswersListAdapter();
        listView.setAdapter(adapter);

        loadingView.setVisibility(View.VISIBLE);
        loadingView.loading();
        getQUESTION();
    }

    /**
     * A page of 20 or more enables load-more. A shorter page disables it, and after page 1 it also
     * shows the no-more footer. For example, page 1 with 20 posts and then page 2 with 5 gives 25
     * rows and ends paging. An empty or unparsed response leaves the list as it is.
     */
    private void setData(String data) {
        List<PublishedItem> questionslist = null;
        // A mode other than 0 or 1 has no parser, and its null result is handled like an empty
        // response.
        if (isAnswer == 0) {
            questionslist = ParserJson.getInstance().getMy_posts(data);
        } else if (isAnswer == 1) {
            questionslist = ParserJson.getInstance().getMy_baikes(data);
        }

        if (questionslist != null && questionslist.size() > 0) {
            if (questionslist.size() >= 20) {
                listView.setPullLoadEnable(true);
            } else {
                listView.setPullLoadEnable(false);
                if (page > 1) {
                    listView.setNoMore(true);
                }
            }
            // Refresh and the initial load replace the list, and load-more appends. isEnd is set
            // by onRefresh or onLoadMore before the request.
            if (isEnd) {
                list.addAll(questionslist);
                adapter.notifyDataSetChanged();
            } else {
                list = questionslist;
                adapter.notifyDataSetChanged();
            }
        } else {
            if (page > 1) {
                listView.setPullLoadEnable(false);
                listView.setNoMore(true);
            }
        }
    }

    @Override
    public void onSuccess(int id, Object result) {
        // Handles only the ids sent by getQUESTION. Both spinners are stopped because either a
        // refresh or a load-more may have started the request.
        switch (id) {
            case 2029:
            case 2030:
                listView.stopLoadMore();
                listView.stopRefresh();
                loadingView.setVisibility(View.GONE);
                loadingView.removeLoading();
                setData(result.toString());
                // Decided on the whole list, so an empty later page keeps rows already shown. An
                // empty result swaps the list view for the empty layout, and a later success swaps
                // it back.
                if (list == null || list.size() <= 0) {
                    listView.setVisibility(View.GONE);
                    null_pinglun.setVisibility(View.VISIBLE);
                } else {
                    null_pinglun.setVisibility(View.GONE);
                    listView.setVisibility(View.VISIBLE);
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onException(int id, Throwable error) {
        switch (id) {
            case 2029:
            case 2030:
                listView.stopLoadMore();
                listView.stopRefresh();
                // A failed load-more gives its page back, so the next one asks for it again.
                if (isEnd) {
                    page--;
                }
                // The retry callback restarts from page 1 through onRefresh.
                loadingView.nullLoading(new RefreshLoadingListener() {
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
        // The flags are set before the request because the callbacks read them when the response
        // arrives.
        isEnd = false;
        page = 1;
        getQUESTION();
    }

    /**
     * The page is incremented before the request, so the response is appended as the next page.
     * onException takes it back when the request fails.
     */
    @Override
    public void onLoadMore() {
        isEnd = true;
        page++;
        getQUESTION();
    }

    void getQUESTION() {
        // Each mode sends action, p and uid with its own request id. Any other mode sends nothing,
        // so the loading view is never cleared.
        switch (isAnswer) {
            case 0:// 发布
                HttpParameters hp1 = new HttpParameters();
                hp1.add("action", "my_posts");
                hp1.add("p", page);
                hp1.add("uid", uid);
                MApplication.getInstance().request(HttpManager.HttpType.GET,
                        2029, "https://api.service.example/v3.4/?", hp1,
                        this);
                break;
            case 1:// 百科
                HttpParameters hp2 = new HttpParameters();
                hp2.add("action", "my_baikes");
                hp2.add("p", page);
                hp2.add("uid", uid);
                MApplication.getInstance().request(HttpManager.HttpType.GET,
                        2030, "https://api.service.example/v3.4/?", hp2,
                        this);
                break;

            default:
                break;
        }
    }

    /**
     * Reads the outer list field on every call, so a replaced list shows after
     * notifyDataSetChanged.
     */
    class MyAnswersListAdapter extends BaseAdapter {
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
            return position;
        }

        @Override
        public View getView(final int position, View convertView,
                            ViewGroup parent) {
            final ViewHolder holder;
            // Rows are inflated once from fav_list_item, and their views are cached in a tag for
            // reuse.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = LayoutInflater.from(mContext).inflate(
                        R.layout.fav_list_item, null);
                holder.wenti_time = (TextView) convertView
                        .findViewById(R.id.wenti_time);
                holder.postSourceView = (PostSourceView) convertView.findViewById(R.id.postSourceView);
                convertView.setTag(holder);

            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            // Styling is reapplied on each bind so recycled rows match the current theme.
            SkinBuilder.setContentBackGround(convertView);
            holder.postSourceView.setNight();
            final PublishedItem item = list.get(position);
            // Posts show the date, title and thumbnail with the "post" source type. Baike entries
            // show the entry name as the title and use the "baike" source type, and the time view
            // is not set.
            if (isAnswer == 0) {
                holder.wenti_time.setText(item.getPost_date());
                holder.postSourceView.setTitle(item.getPost_title());
                holder.postSourceView.setImage("post", item.getPost_thumbnail());
            } else if (isAnswer == 1) {
                holder.postSourceView.setTitle(item.getWords_name());
                holder.postSourceView.setImage("baike", item.getPost_thumbnail());
            }

            // The item is captured when the row is bound. Posts open DetailActivity with getID,
            // and baike entries open WikiDetailActivity with getId and the entry name as "word".
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (isAnswer == 0) {
                        Intent intent = new Intent(mContext,
                                DetailActivity.class);
                        intent.putExtra("id", item.getID());
                        startActivity(intent);
                    } else if (isAnswer == 1) {
                        Intent intent = new Intent(mContext,
                                WikiDetailActivity.class);
                        intent.putExtra("id", item.getId());
                        intent.putExtra("word", item.getWords_name());
                        startActivity(intent);
                    }

                }
            });
            return convertView;
        }

        /**
         * Cached child views of one fav_list_item row.
         */
        public class ViewHolder {
            public TextView wenti_time;
            public PostSourceView postSourceView;
        }
    }
}
