/*
 * Shows one category's article feed in a pull-to-refresh list with two headers above it: a
 * two-post feature strip and a daily quote card. When the view is built, cached quote and category
 * data are shown first. onRefresh then sends both requests, and the replies come back through
 * onSuccess or onException, keyed by request id 2052 for the quote and 2001 for a category page.
 * setData splits page one into the feature strip and the list rows, inserts an ad marker at row 1
 * and caches the raw JSON, while later pages are appended. The adapter draws newList and turns the
 * marker row into a native ad.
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
 * 推荐大分类Fragment child fragment
 */
public class CommendFragment1 extends BaseFragment implements XListViewListener, MCallback {

    // listView
    private XSearchListView listView;
    /**
     * Created in onCreateView, so setNight checks it for null when it runs before the view exists.
     */
    private FragmentAdapter adapter;

    private LoadingView loadingView;
    private Context mContext;
    /**
     * Category page last requested. onRefresh resets it to 1 and onLoadMore raises it before
     * sending, and setData uses page == 1 to choose between replacing the rows and appending to
     * them.
     */
    private int page = 1;
    private boolean isEnd = false;

    private List<CommendNewPostsItem> newList = new ArrayList<>();
    /**
     * Token from the latest non-empty category reply, sent with the next load-more request;
     * refreshes always send "0" instead.
     */
    private String stm_code = "0";
    /**
     * Chosen in onCreate from the user tag, and also part of the cache key "get_category" +
     * cate_id.
     */
    private String cate_id;

    // 推荐头部view
    private View header, header2;
    /**
     * First two posts of page one, shown in the feature strip rather than the list; heardItem2 is
     * null when page one held a single post.
     */
    private CommendNewPostsItem heardItem, heardItem2;
    private ImageView image2, image3;
    LinearLayout layout2, layout3;
    TextView title2, title3, time2, time3;
    private TextView name_text, content_text, wangqi_text, riqi_text;

    /**
     * Quote items currently shown; replaced only by a non-empty quote reply.
     */
    ArrayList<YIyanItem> list;
    private LinearLayout ones_layout;

    View View_line, View_line2;

    public static CommendFragment1 newInstance() {
        CommendFragment1 realFragment = new CommendFragment1();
        return realFragment;
    }

    @Override
    public void setNight() {
        super.setNight();
        // Notifying the adapter makes each visible row run getView again, which reapplies the
        // skin; the header views are not adapter rows, so they are skinned directly.
        if (null != adapter) {
            adapter.notifyDataSetChanged();
        }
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
        // Maps the user tag to a category id: "pi" to 4, "hr" to 3, "mm" to 2 and "eo" to 1. Any
        // other tag leaves cate_id null.
        String userTag = MApplication.getTag(mContext);
        if (userTag.equals("pi")) {
            cate_id = "4";
        } else if (userTag.equals("hr")) {
            cate_id = "3";
        } else if (userTag.equals("mm")) {
            cate_id = "2";
        } else if (userTag.equals("eo")) {
            cate_id = "1";
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.search_listview, null);
        listView = (XSearchListView) view.findViewById(R.id.listView);

        loadingView = (LoadingView) view.findViewById(R.id.loadingView);

        /** head view */
        // 推荐头部view
        header = inflater.inflate(R.layout.commend_heard_view1, null);
        // Stays hidden until setHeaderData has two posts to show.
        header.setVisibility(View.GONE);
        listView.addHeaderView(header);

        // 今日一言头部，有数据前先隐藏在顶部之外
        header2 = inflater.inflate(R.layout.onesent_heard_view, null);
        // measure(0, 0) passes unspecified size specs, so the card reports its natural height. A
        // top padding of minus that height pushes the whole card above the top of the list, and
        // setting the padding back to 0 reveals it once quote data exists.
        header2.measure(0, 0);
        int height = header2.getMeasuredHeight();
        header2.setPadding(0, -height, 0, 0);
        listView.addHeaderView(header2);

        initHeaderView(header);
        initHeaderView2(header2);

        listView.setPullRefreshEnable(true);
        // Load-more stays off until setData receives a page of 20 or more posts.
        listView.setPullLoadEnable(false);
        listView.setXListViewListener(this);

        adapter = new FragmentAdapter();
        listView.setAdapter(adapter);

        initData();
        return view;
    }

    /** 初始化 */
    private void initData() {
        // Quote items the application kept from an earlier reply let the card show at once. Any
        // exception while filling the card is swallowed.
        list = MApplication.getInstance().getYiyanList();
        if (null != list && list.size() > 0) {
            try {
                header2.setPadding(0, 0, 0, 0);
                // 今日一言推荐
                name_text.setText(list.get(0).getSource_author() + "  -  " + list.get(0).getSource_name());

                content_text.setText(list.get(0).getContent());
                riqi_text.setText("一言  " + list.get(0).getDate_arr().getDay() + "/" + list.get(0).getDate_arr().getMonth() + ".");
            } catch (Exception e) {

            }
        }
        // Cached JSON for this category is shown without being saved again (isSave false), and the
        // loading view appears only when there is no cache. onRefresh runs in both cases, so
        // cached content is replaced when the network reply arrives.
        String json = CacheUtil.getInstance().getData("get_category" + cate_id);
        if (!TextUtils.isEmpty(json)) {
            setData(json, false);
        } else {
            loadingView.setVisibility(View.VISIBLE);
            loadingView.loading();
        }
        onRefresh();
    }

    // 初始化推荐头部
    private void initHeaderView(View view) {
        View_line = view.findViewById(R.id.View_line);
        image2 = (ImageView) view.findViewById(R.id.image2);
        image3 = (ImageView) view.findViewById(R.id.image3);

        title2 = (TextView) view.findViewById(R.id.title2);
        title3 = (TextView) view.findViewById(R.id.title3);

        time2 = (TextView) view.findViewById(R.id.time2);
        time3 = (TextView) view.findViewById(R.id.time3);

        layout2 = (LinearLayout) view.findViewById(R.id.layout2);
        layout3 = (LinearLayout) view.findViewById(R.id.layout3);
    }

    /** 今日一言 */
    private void initHeaderView2(View view) {
        View_line2 = view.findViewById(R.id.View_line2);
        name_text = (TextView) view.findViewById(R.id.name_text);
        content_text = (TextView) view.findViewById(R.id.content_text);
        wangqi_text = (TextView) view.findViewById(R.id.wangqi_text);
        riqi_text = (TextView) view.findViewById(R.id.riqi_text);
        ones_layout = (LinearLayout) view
                .findViewById(R.id.ones_layout);

        wangqi_text.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                Intent intent = new Intent(mContext,
                        OneSentenceListActivity.class);
                mContext.startActivity(intent);
            }
        });

        // Opens the quote detail at position 0 and passes the application's quote list as it
        // stands at click time.
        view.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // 点击一句到一句文章界面

                Intent intent = new Intent(mContext,
                        OneSentenceDetailActivity.class);
                intent.putExtra("position", 0);
                intent.putExtra("p", 1);
                intent.putExtra("list", MApplication.getInstance().getYiyanList());
                mContext.startActivity(intent);
            }
        });
    }

    @Override
    public void onRefresh() {
        isEnd = false;
        page = 1;
        // 一言
        HttpParameters yiyanParameters = new HttpParameters();
        yiyanParameters.add("action", "yiyan");
        MApplication.getInstance().request(HttpManager.HttpType.GET, 2052,
                "https://api.bizdigest.example/v3.4/?", yiyanParameters, this);
        HttpParameters parameters = new HttpParameters();
        parameters.add("action", "category");
        parameters.add("cate_id", cate_id);
        // A refresh always starts from page 1 and stm_code "0", unlike onLoadMore, which sends the
        // stored token.
        parameters.add("stm_code", "0");
        parameters.add("p", page);
        parameters.add("uid", PreferenceUtil.getInstance().getString("user_id", ""));
        MApplication.getInstance().request(HttpManager.HttpType.GET, 2001,
                "https://api.bizdigest.example/v3.4/?", parameters, this);
    }

    @Override
    public void onLoadMore() {
        isEnd = true;
        // Example: after a refresh page is 1, so the first load-more asks for p=2 with the
        // stm_code taken from the page-one reply.
        page++;
        HttpParameters parameters = new HttpParameters();
        parameters.add("action", "category");
        parameters.add("cate_id", cate_id);
        parameters.add("stm_code", stm_code);
        parameters.add("p", page);
        parameters.add("uid", PreferenceUtil.getInstance().getString("user_id", ""));
        MApplication.getInstance().request(HttpManager.HttpType.GET, 2001,
                "https://api.bizdigest.example/v3.4/?", parameters, this);
    }

    @Override
    public void onSuccess(int id, Object value) {
        switch (id) {
            case 2001:
                // stop refresh or load
                listView.stopRefresh();
                listView.stopLoadMore();

                loadingView.setVisibility(View.GONE);
                loadingView.removeLoading();
                // Network replies are cached (isSave true), unlike the cache replay in initData.
                setData(value.toString(), true);
                break;

            case 2052:
                try {
                    // Only a non-empty list replaces the stored quotes, is saved to the
                    // application and reveals the card. Any exception here is swallowed.
                    ArrayList<YIyanItem> yiyanList = ParserJson.getInstance().getCommend_yiyan(value.toString());
                    if (null != yiyanList && yiyanList.size() > 0) {
                        list = yiyanList;
                        MApplication.getInstance().setYiyanList(yiyanList);
                        // 今日一言推荐
                        header2.setPadding(0, 0, 0, 0);
                        name_text.setText(yiyanList.get(0).getSource_author()
                                + "  -  " + yiyanList.get(0).getSource_name());

                        content_text.setText(yiyanList.get(0).getContent());
                        riqi_text.setText("一言  " + yiyanList.get(0).getDate_arr().getDay() + "/" + yiyanList.get(0).getDate_arr().getMonth() + ".");
                    }
                }catch (Exception e){}
                break;
        }
    }

    private void setData(String value, boolean isSave) {
        // An unparsable or empty reply changes nothing: the rows, the headers, stm_code and the
        // load-more state all stay as they were.
        Categoryitem commend = ParserJson.getInstance().getCommend_category(value);
        if (null != commend) {
            List<CommendNewPostsItem> list = commend.getQuestion_list();
            if (null != list && list.size() > 0) {

                // A page of 20 or more posts counts as full, so pull-to-load stays on. For
                // example, 20 posts turn it on, while 12 posts on page 3 turn it off and mark the
                // list as having no more; a short first page only turns loading off.
                if (list.size() >= 20) {
                    listView.setPullLoadEnable(true);
                } else {
                    listView.setPullLoadEnable(false);
                    if (page > 1) {
                        listView.setNoMore(true);// 没有更多数据加载
                    }
                }
                if (page == 1) {
                    heardItem = list.get(0);
                    // 只有一条时不放进头部，留在列表里
                    heardItem2 = list.size() > 1 ? list.get(1) : null;
                    setHeaderData();// 顶部头部
                    if (isSave)
                        CacheUtil.getInstance().setData("get_category" + cate_id, value);// 缓存数据
                    // newList becomes a view of the parsed list that starts after the header
                    // posts. Example: 20 posts put posts 0 and 1 in the header and leave 18 rows,
                    // and the ad marker at index 1 makes 19 rows. A single post stays as row 0
                    // with the header still hidden, and the marker goes after it. Exactly two
                    // posts leave newList empty, so no marker is added.
                    newList = list.subList(heardItem2 != null ? 2 : 0, list.size());
                    CommendNewPostsItem item = new CommendNewPostsItem();
                    // The marker is an otherwise empty item whose tag name is "ads"; the adapter
                    // treats it as the ad slot only when it sits at position 1.
                    item.setTag_name("ads");
                    if (newList.size() > 0)
                        newList.add(1, item);// 添加广告点位
                    adapter.notifyDataSetChanged();
                } else {
                    // Later pages are appended after the existing rows, so the marker keeps its
                    // place at row 1.
                    newList.addAll(list);
                    adapter.notifyDataSetChanged();
                }
                // Taken from every non-empty reply, including the cache replay, and sent by the
                // next onLoadMore.
                stm_code = commend.getStm_code();
                adapter.notifyDataSetChanged();
            }
        }
    }

    // 设置头部顶部
    private void setHeaderData() {
        try {
            // The strip is filled and shown only when both posts exist; with a single post the
            // header stays GONE.
            if (null != heardItem && null != heardItem2) {
                MApplication.setImage(heardItem.getPost_thumbnail(),image2,
                        R.mipmap.defalult_news_bg);
                title2.setText(heardItem.getPost_title());
                // The listener reads heardItem at click time, so after a later page-one refresh it
                // opens the newer post.
                layout2.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View arg0) {
                        if (null != heardItem) {
                            Intent in = new Intent(mContext, DetailActivity.class);
                            in.putExtra("id", heardItem.getID());
                            startActivity(in);
                        }
                    }
                });
                MApplication.setImage(heardItem2.getPost_thumbnail(), image3,
                        R.mipmap.defalult_news_bg);
                title3.setText(heardItem2.getPost_title());
                layout3.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View arg0) {
                        if (null != heardItem2) {
                            Intent in = new Intent(mContext,
                                    DetailActivity.class);
                            in.putExtra("id", heardItem2.getID());
                            startActivity(in);
                        }
                    }
                });
                header.setVisibility(View.VISIBLE);
            }
        } catch (Exception e) {

        }
    }

    /**
     * 访问出错
     */
    @Override
    public void onException(int id, Throwable error) {
        switch (id) {
            case 2001:
                listView.stopRefresh();
                listView.stopLoadMore();

                // Only category failures are handled. The loading view shows its error state, and
                // its retry callback reruns onRefresh, which also requests the quote again. Quote
                // failures (2052) fall through with no effect.
                loadingView.nullLoading(new RefreshLoadingListener() {

                    public void refreshLoading() {
                        onRefresh();
                    }
                });
                break;
        }

    }

    /**
     * 适配器 newList
     */
    private class FragmentAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            // The count includes the ad marker row.
            return newList.size();
        }

        @Override
        public Object getItem(int arg0) {
            return newList.get(arg0);
        }

        @Override
        public long getItemId(int arg0) {
            // Row ids are simply positions.
            return arg0;
        }

        @Override
        public View getView(final int position, View view, ViewGroup parent) {
            ViewHolder holder;
            // Recycled rows reuse the holder stored in their tag, so the lookups run once per
            // inflated view.
            if (view == null) {
                holder = new ViewHolder();
                view = LayoutInflater.from(mContext).inflate(R.layout.information_item, null);
                holder.titleText = (TextView) view.findViewById(R.id.tv_manager1);
                holder.timeText = (TextView) view.findViewById(R.id.tv_manager3);

                holder.image_icon = (ImageView) view.findViewById(R.id.image_icon);

                holder.post_view = (RelativeLayout) view.findViewById(R.id.post_view);
                holder.frameLayout = (NativeExpressAdView) view.findViewById(R.id.fl_adplaceholder);
                view.setTag(holder);
            } else {
                holder = (ViewHolder) view.getTag();
            }
            // The skin is applied on every bind, so recycled rows follow a night-mode change.
            SkinBuilder.setContentBackGround(view);

            final CommendNewPostsItem item = newList.get(position);
            // Both the position and the "ads" tag must match; a post that happens to sit at
            // position 1 is drawn as an article.
            if (position == 1 && !TextUtils.isEmpty(item.getTag_name()) && item.getTag_name().equals("ads")) {//广告

                holder.post_view.setVisibility(View.GONE);
                // The listener is replaced on each bind, and a load request is sent each time this
                // row is bound.
                holder.frameLayout.setAdListener(new AdListener() {
                    @Override
                    public void onAdLoaded() {
                        // The row may have been bound to an article since the ad was asked for;
                        // its post view then shows again and the ad stays hidden.
                        if(holder.post_view.getVisibility() == View.GONE){
                            holder.frameLayout.setVisibility(View.VISIBLE);
                        }
                    }
                });
                holder.frameLayout.loadAd(new AdRequest.Builder().build());
            } else {
                // Article row: the ad view is hidden and the post view shown, because the recycled
                // view may last have been the ad row.
                MApplication.setImage(item.getPost_thumbnail(),
                        holder.image_icon, R.mipmap.defalult_news_bg);
                holder.frameLayout.setVisibility(View.GONE);
                holder.post_view.setVisibility(View.VISIBLE);
                // Posts marked read in HaveReadUtil get the have_read color; the others get the
                // skin's title color.
                if (HaveReadUtil.getInstance().isRead(item.getID())) {
                    holder.titleText.setTextColor(getResources().getColor(
                            R.color.have_read));
                } else {
                    SkinBuilder.setTitle(holder.titleText);
                }
                // Titles are parsed as HTML, so markup in a post title is rendered rather than
                // shown as text.
                holder.titleText.setText(Html.fromHtml(item.getPost_title()));
                holder.timeText.setText(item.getPost_date());
                view.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        // 打开文章详情并标记为已读
                        Intent intent = new Intent(mContext,
                                DetailActivity.class);
                        // The item is looked up in newList at click time through the captured
                        // position, then marked read; the title color changes on the row's next
                        // bind.
                        intent.putExtra("id", newList.get(position).getID());
                        startActivity(intent);
                        HaveReadUtil.getInstance().setRead(
                                newList.get(position).getID());
                    }
                });
            }
            return view;
        }

        public class ViewHolder {
            public TextView titleText;
            public TextView timeText;
            public ImageView image_icon;
            public RelativeLayout post_view;
            public NativeExpressAdView frameLayout;

        }
    }

    @Override
    public boolean isValidate() {
        return true;
    }
}
