/*
 * Shows a pull-to-refresh list of posts for one category, chosen from the application tag, with
 * two header views above the rows. The first header shows the first two posts of page one side by
 * side. The second header shows the first entry of a sentence list held by MApplication, and it
 * stays collapsed by negative top padding until that list has data. initData fills the list from a
 * cached JSON response keyed by category, then onRefresh sends two GET requests whose results come
 * back through onSuccess under request codes 2001 (posts) and 2052 (sentences). setData parses the
 * posts, splits off the header items, inserts an ad placeholder at row 1 and appends later pages
 * to newList, which FragmentAdapter reads to draw the rows.
 */
package com.lantania.main.fragment.branch;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.NativeExpressAdView;
import com.lantania.R;
import com.lantania.activity.DetailActivity;
import com.lantania.activity.OneSentence.OneSentenceDetailActivity;
import com.lantania.activity.OneSentence.OneSentenceListActivity;
import com.lantania.base.BaseFragment;
import com.lantania.base.MApplication;
import com.lantania.base.RefreshLoadingListener;
import com.lantania.bean.Categoryitem;
import com.lantania.bean.CommendNewPostsItem;
import com.lantania.bean.YIyanItem;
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
 * Pull gestures arrive through XListViewListener and network responses through MCallback; both
 * paths end in setData or in the sentence header update.
 */
public class CommendFragment2 extends BaseFragment implements
        XListViewListener, MCallback {

    private FragmentAdapter adapter;

    private XSearchListView listView;

    /**
     * Page number of the posts request. onRefresh resets it to 1 and onLoadMore increments it, and
     * setData uses page == 1 to choose between rebuilding the header and list or appending to the
     * list.
     */
    private int page = 1;

    private boolean isEnd = false;

    /**
     * Category id sent with every posts request and used in the cache key; it stays null when the
     * application tag matches none of the cases in onCreate.
     */
    private String cate_id;

    /**
     * First post of page one, shown in the left header slot.
     */
    private CommendNewPostsItem heardItem;

    /**
     * Second post of page one. It is null when page one had a single post, and then the post
     * header stays hidden.
     */
    private CommendNewPostsItem heardItem2;

    /**
     * Rows backing FragmentAdapter: the page-one posts after the two header items, the ad
     * placeholder at index 1, then posts appended by later pages.
     */
    private List<CommendNewPostsItem> newList = new ArrayList<CommendNewPostsItem>();

    /**
     * Value returned with each page and sent back by onLoadMore; onRefresh always sends "0"
     * instead.
     */
    private String stm_code = "0";

    private Context mContext;

    private LoadingView loadingView;

    private ImageView image2, image3;

    private TextView title2, title3;

    private TextView name_text, content_text, wangqi_text, riqi_text;

    private LinearLayout ones_layout;

    TextView time2, time3;

    LinearLayout layout2, layout3;

    View View_line,View_line2;

    /**
     * Sentence items from the latest 2052 response, or the copy MApplication already held when
     * initData ran.
     */
    ArrayList<YIyanItem> list;

    private View header, header2;

    public static CommendFragment2 newInstance() {
        CommendFragment2 fragment = new CommendFragment2();
        return fragment;
    }

    @Override
    public void setNight() {
        // The adapter is redrawn so getView reapplies the skin to each row; the header views are
        // not produced by the adapter, so they are restyled directly.
        super.setNight();
        if (adapter != null)
        adapter.notifyDataSetChanged();
        SkinBuilder.setTitle(content_text);
        SkinBuilder.setTitle(riqi_text);
        SkinBuilder.setTitle(title2);
        SkinBuilder.setTitle(title3);
        SkinBuilder.setContentBackGround(header);
        SkinBuilder.setBackGround(View_line);
        SkinBuilder.setBackGround(View_line2);
        SkinBuilder.setContentBackGround(ones_layout);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = getActivity();
        // Maps the application tag to the category id used by the posts request and the cache key.
        String tag = MApplication.getTag(mContext);
        if (tag.equals("jk")) {
            cate_id = "24";
        } else if (tag.equals("qc")) {
            cate_id = "10";
        } else if (tag.equals("yl")) {
            cate_id = "4";
        } else if (tag.equals("ye")) {
            cate_id = "28";
        } else if (tag.equals("ty")) {
            cate_id = "3";
        } else if (tag.equals("ss")) {
            cate_id = "12";
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.search_listview, null);
        listView = (XSearchListView) view.findViewById(R.id.listView);
        loadingView = (LoadingView) view.findViewById(R.id.loadingView);

        // The post header starts hidden; setHeaderData shows it only once two posts are known.
        header = inflater.inflate(R.layout.commend_heard_view1, null);
        header.setVisibility(View.GONE);
        listView.addHeaderView(header);

        // Hidden by negative top padding until a sentence is available
        header2 = inflater.inflate(R.layout.onesent_heard_view, null);
        // measure(0, 0) passes UNSPECIFIED specs, so the measured height is the content height,
        // which is then used as the negative top padding that collapses the view.
        header2.measure(0, 0);
        int height = header2.getMeasuredHeight();
        header2.setPadding(0, -height, 0, 0);
        listView.addHeaderView(header2);

        // Both headers must have their child views looked up before initData writes text into
        // them.
        initHeaderView(header);
        initHeaderView2(header2);

        listView.setPullRefreshEnable(true);
        // Load-more stays off until setData sees a full page of 20 posts.
        listView.setPullLoadEnable(false);
        listView.setXListViewListener(this);

        adapter = new FragmentAdapter();
        listView.setAdapter(adapter);

        initData();

        return view;
    }

    private void initData() {
        // If MApplication already holds sentences, the header shows the first one at once instead
        // of waiting for the network. For example, a day of 5 and a month of 3 give the date text
        // "一言  5/3.".
        list = MApplication.getInstance().getYiyanList();
        if (list != null && list.size() > 0) {
            // If building the text throws, for example on a null date_arr, the exception is
            // swallowed and the fields set before it keep their new text.
            try {
                header2.setPadding(0, 0, 0, 0);
                name_text.setText(list.get(0).getSource_author() + "  -  "
                        + list.get(0).getSource_name());
                content_text.setText(list.get(0).getContent());
                riqi_text.setText("一言" + "  "
                        + list.get(0).getDate_arr().getDay() + "/"
                        + list.get(0).getDate_arr().getMonth() + ".");
            } catch (Exception e) {
            }
        }

        // Cached JSON renders rows immediately; setData gets is=false, so the cached copy is not
        // written back. With no cache the loading view spins until the 2001 response or a failure.
        String json = CacheUtil.getInstance().getData(
                "get_category" + cate_id);
        if (!TextUtils.isEmpty(json)) {
            setData(json, false);
        } else {
            loadingView.setVisibility(View.VISIBLE);
            loadingView.loading();
        }
        // A refresh is always sent, so any cached rows are replaced by fresh data.
        onRefresh();
    }

    private void initHeaderView(View header) {

        View_line = header.findViewById(R.id.View_line);
        image2 = (ImageView) header.findViewById(R.id.image2);
        image3 = (ImageView) header.findViewById(R.id.image3);

        title2 = (TextView) header.findViewById(R.id.title2);
        title3 = (TextView) header.findViewById(R.id.title3);

        time2 = (TextView) header.findViewById(R.id.time2);
        time3 = (TextView) header.findViewById(R.id.time3);

        layout2 = (LinearLayout) header.findViewById(R.id.layout2);
        layout3 = (LinearLayout) header.findViewById(R.id.layout3);
    }

    private void initHeaderView2(View header2) {

        View_line2 = header2.findViewById(R.id.View_line2);
        name_text = (TextView) header2.findViewById(R.id.name_text);
        content_text = (TextView) header2.findViewById(R.id.content_text);
        wangqi_text = (TextView) header2.findViewById(R.id.wangqi_text);
        riqi_text = (TextView) header2.findViewById(R.id.riqi_text);

        ones_layout = (LinearLayout) header2.findViewById(R.id.ones_layout);

        // The "wangqi" text opens the full sentence list.
        wangqi_text.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, OneSentenceListActivity.class);
                mContext.startActivity(intent);
            }
        });

        // Clicking the sentence header opens the detail screen at position 0. The list is read
        // from MApplication at click time, so it is the latest one stored by onSuccess.
        header2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, OneSentenceDetailActivity.class);
                intent.putExtra("position", 0);
                intent.putExtra("p", 1);
                intent.putExtra("list", MApplication.getInstance().getYiyanList());
                mContext.startActivity(intent);
            }
        });
    }

    @Override
    public void onRefresh() {
        // page must be 1 before the response arrives so that setData takes the rebuild branch and
        // rewrites the header.
        isEnd = false;
        page = 1;
        
        HttpParameters parameters3 = new HttpParameters();
        parameters3.add("action", "yiyan");
        
        // Code 2052 routes this sentence response to its own branch in onSuccess.
        MApplication.getInstance().request(HttpManager.HttpType.GET, 2052, "https://api.portal.example/v3.4/?",
                parameters3, this);
        
        HttpParameters parameters2 = new HttpParameters();
        parameters2.add("action", "branch");
        parameters2.add("cate_id", cate_id);
        parameters2.add("stm_code", "0");
        parameters2.add("p", page);
        parameters2.add("uid", PreferenceUtil.getInstance().getString("user_id", ""));
        MApplication.getInstance().request(HttpManager.HttpType.GET, 2001, "https://api.portal.example/v3.4/?",
                parameters2, this);
    }

    @Override
    public void onLoadMore() {
        // page is raised before the request is built, so the new page number is the one sent;
        // stm_code carries the value from the previous response.
        isEnd = true;
        page++;
        HttpParameters parameters2 = new HttpParameters();
        parameters2.add("action", "branch");
        parameters2.add("cate_id", cate_id);
        parameters2.add("stm_code", stm_code);
        parameters2.add("p", page);
        parameters2.add("uid", PreferenceUtil.getInstance().getString("user_id", ""));
        MApplication.getInstance().request(HttpManager.HttpType.GET, 2001, "https://api.portal.example/v3.4/?",
                parameters2, this);
    }

    @Override
    public boolean isValidate() {
        return true;
    }

    @Override
    public void onSuccess(int what, Object result) {
        switch (what) {
        case 2001:
            // Refresh and load-more share code 2001, so both indicators are stopped. is=true lets
            // setData cache a page-one response.
            listView.stopRefresh();
            listView.stopLoadMore();
            loadingView.setVisibility(View.GONE);
            loadingView.removeLoading();
            setData(result.toString(), true);
            break;

        // A non-empty sentence list replaces the field and the MApplication copy, so header clicks
        // and the next initData use it, and the header is expanded by clearing its padding.
        case 2052:
            try {
                ArrayList<YIyanItem> list = ParserJson.getInstance()
                        .getCommend_yiyan(result.toString());
                if (list != null && list.size() > 0) {
                    this.list = list;
                    MApplication.getInstance().setYiyanList(list);
                    header2.setPadding(0, 0, 0, 0);
                    name_text.setText(list.get(0).getSource_author() + "  -  "
                            + list.get(0).getSource_name());
                    content_text.setText(list.get(0).getContent());
                    riqi_text.setText("一言" + "  "
                            + list.get(0).getDate_arr().getDay() + "/"
                            + list.get(0).getDate_arr().getMonth() + ".");
                }
            } catch (Exception e) {
            }
            break;
        }
    }

    /**
     * Parses the posts JSON and updates the header and rows; is is true only for network
     * responses, and only those are cached, on page one only.
     */
    @SuppressWarnings("unchecked")
	private void setData(String json, boolean is) {
        Categoryitem item = ParserJson.getInstance().getCommend_category(json);
        if (item != null) {
            List<CommendNewPostsItem> list = item.getQuestion_list();
            if (list != null && list.size() > 0) {

                // A page of 20 or more may be followed by another page. For example, 20 posts on
                // page 1 enable load-more, while 12 posts on page 3 disable it and mark the list
                // as finished.
                if (list.size() >= 20) {
                    listView.setPullLoadEnable(true);
                } else {
                    listView.setPullLoadEnable(false);

                    if (page > 1) {
                        listView.setNoMore(true);
                    }
                }

                // Page one replaces everything: header items, cache entry and rows.
                if (page == 1) {
                    heardItem = list.get(0);
                    // A single item is not put in the header; it stays in the list.
                    heardItem2 = list.size() > 1 ? list.get(1) : null;
                    setHeaderData();
                    if (is) {
                        CacheUtil.getInstance().setData(
                                "get_category" + cate_id, json);
                    }
                    // With 5 posts, posts 0 and 1 go to the header and newList holds posts 2 to 4;
                    // after the insert it is [post2, ad, post3, post4]. subList returns a view of
                    // the parsed list, so the insert and later addAll change that list too.
                    newList = list.subList(heardItem2 != null ? 2 : 0, list.size());
                    // Placeholder row for the native ad
                    CommendNewPostsItem item2 = new CommendNewPostsItem();
                    item2.setTag_name("ads");
                    // The ad placeholder always sits at index 1. getView checks both the position
                    // and the "ads" tag, so a post at index 1 never shows the ad, and the ad is
                    // never shown at any other index. With no rows left there is no ad row.
                    if (newList.size() > 0)
                        newList.add(1, item2);
                    adapter.notifyDataSetChanged();
                } else {
                    // Later pages go after the existing rows, so the ad stays at index 1.
                    newList.addAll(list);
                    adapter.notifyDataSetChanged();
                }
                // Each response's stm_code is kept for the next load-more request.
                stm_code = item.getStm_code();
                adapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * Both header slots are filled only when both items exist; otherwise the header keeps its
     * current state, which is hidden on the first load.
     */
    private void setHeaderData() {
        try {
            if (heardItem != null && heardItem2 != null) {
                MApplication.setImage(heardItem.getPost_thumbnail(), image2,
                        R.mipmap.defalult_news_bg);
                title2.setText(heardItem.getPost_title());
                // The listener reads heardItem when clicked, so after a refresh it opens the item
                // that now fills the slot.
                layout2.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        if (heardItem != null) {
                            Intent intent = new Intent(mContext,
                                    DetailActivity.class);
                            intent.putExtra("id",
                                    heardItem.getID());
                            startActivity(intent);

                        }
                    }
                });
                MApplication.setImage(heardItem2.getPost_thumbnail(), image3,
                        R.mipmap.defalult_news_bg);
                title3.setText(heardItem2.getPost_title());
                layout3.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        if (heardItem2 != null) {
                            Intent intent = new Intent(mContext,
                                    DetailActivity.class);
                            intent.putExtra("id",
                                    heardItem2.getID());
                            startActivity(intent);
                        }
                    }
                });
                // The header is made visible only after both slots are filled.
                header.setVisibility(View.VISIBLE);
            }
        } catch (Exception e) {
        }
    }

    @Override
    public void onException(int what, Throwable error) {
        switch (what) {
        case 2001:
            listView.stopRefresh();
            listView.stopLoadMore();
            // The retry action calls onRefresh, which sends both requests again.
            loadingView.nullLoading(new RefreshLoadingListener() {
                @Override
                public void refreshLoading() {
                    onRefresh();
                }
            });
            break;
        }
    }

    /**
     * Each row is either a post or the ad placeholder, and a recycled view switches between
     * post_view and the ad view depending on which one it now shows.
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
            // A new row view is inflated only when there is none to recycle; its child views are
            // stored in a ViewHolder tag so recycled rows skip the lookups.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = LayoutInflater.from(mContext).inflate(
                        R.layout.information_item, null);
                holder.titleText = (TextView) convertView
                        .findViewById(R.id.tv_manager1);
                holder.timeText = (TextView) convertView
                        .findViewById(R.id.tv_manager3);
                holder.image_icon = (ImageView) convertView
                        .findViewById(R.id.image_icon);
                holder.post_view = (RelativeLayout) convertView
                        .findViewById(R.id.post_view);
                holder.frameLayout = (NativeExpressAdView) convertView
                        .findViewById(R.id.fl_adplaceholder);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            SkinBuilder.setContentBackGround(convertView);
            final CommendNewPostsItem item = newList.get(position);
            // The ad branch needs both index 1 and the "ads" tag, matching where setData inserts
            // the placeholder.
            if (position == 1 && !TextUtils.isEmpty(item.getTag_name())
                    && item.getTag_name().equals("ads")) {
                holder.post_view.setVisibility(View.GONE);
                final ViewHolder holder1 = holder;
                // The ad view is shown only once an ad has loaded; a new ad request is sent each
                // time this row is bound.
                holder.frameLayout.setAdListener(new AdListener() {
                    @Override
                    public void onAdLoaded() {
                        if (position == 1) {
                            holder1.frameLayout.setVisibility(View.VISIBLE);
                        }
                    }
                });
                holder.frameLayout.loadAd(new AdRequest.Builder().build());
            } else {
                // A recycled view may last have shown the ad, so the ad view is hidden and the
                // post content shown again.
                MApplication.setImage(item.getPost_thumbnail(),
                        holder.image_icon, R.mipmap.defalult_news_bg);
                holder.frameLayout.setVisibility(View.GONE);
                holder.post_view.setVisibility(View.VISIBLE);
                // Posts already opened use the have-read colour; the rest use the skin title
                // colour.
                if (HaveReadUtil.getInstance().isRead(item.getID())) {
                    holder.titleText.setTextColor(getResources().getColor(
                            R.color.have_read));
                } else {
                    SkinBuilder.setTitle(holder.titleText);
                }
                // Titles are parsed as HTML, so markup in them is rendered rather than shown as
                // text.
                holder.titleText.setText(Html.fromHtml(item.getPost_title()));
                holder.timeText.setText(item.getPost_date());
                // The listener reads newList at click time. The post is marked read after the
                // detail screen starts, and its colour changes the next time the row is bound.
                convertView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(mContext,
                                DetailActivity.class);
                        intent.putExtra(
                                "id",
                                newList.get(position).getID());
                        startActivity(intent);
                        HaveReadUtil.getInstance().setRead(
                                newList.get(position).getID());
                    }
                });
            }
            return convertView;
        }

        public class ViewHolder {
            public TextView titleText;
            public TextView timeText;
            public ImageView image_icon;
            public RelativeLayout post_view;
            public NativeExpressAdView frameLayout;
        }
    }

}
