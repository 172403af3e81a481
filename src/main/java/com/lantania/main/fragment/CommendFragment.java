/*
 * Shows a recommendation feed: a header with three focus posts, a second header with a
 * one-sentence quote, and a paginated list of new posts with a native ad row inserted at index 1.
 * Each block is first filled from cached JSON or the app-wide quote list, and then refreshed by
 * three GET requests. The requests carry command ids 2000, 2052 and 2001, and their responses all
 * come back through onSuccess or onException. The fields page and isEnd are shared by onRefresh,
 * onLoadMore and setData, and they decide whether a response replaces the list or is appended to
 * it.
 */
package com.lantania.main.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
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
import com.lantania.bean.CommendFocusItem;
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

public class CommendFragment extends BaseFragment implements XListViewListener
        , MCallback
{
    private XSearchListView listView;
    private LoadingView loadingView;
    /**
     * Current page of new posts: reset to 1 by onRefresh, incremented by onLoadMore, and
     * decremented again in onException when a later page fails.
     */
    private int page = 1;
    /**
     * True while a load-more is in flight, so setData appends rows instead of replacing them; only
     * onRefresh sets it back to false.
     */
    private boolean isEnd = false;
    private FragmentAdapter adapter;
    private View header;
    private View header2;
    private Context mContext;
    /**
     * Replaced by setHeaderData; the header click listeners index into it at click time, so they
     * always use the latest list.
     */
    private List<CommendFocusItem> headerlist = new ArrayList<CommendFocusItem>();
    /**
     * Backing list for FragmentAdapter; after a refresh, row 1 is the synthetic "ads" item rather
     * than a post.
     */
    private List<CommendNewPostsItem> newList = new ArrayList<CommendNewPostsItem>();
    private ImageView image1;
    private ImageView image2;
    private ImageView image3;
    TextView title1;
    TextView title2;
    TextView title3;
    TextView time1;
    TextView time2;
    TextView time3;
    LinearLayout layout1;
    LinearLayout layout2;
    LinearLayout layout3;
    private TextView name_text;
    private TextView content_text;
    private TextView wangqi_text;
    private TextView riqi_text;
    private LinearLayout ones_layout;
    View View_line;
    View View_line2;
    public static CommendFragment newInstance() {
        CommendFragment commendFragment = new CommendFragment();
        return commendFragment;
    }

    /**
     * Re-applies skin colors: notifyDataSetChanged makes getView run SkinBuilder on every visible
     * row again, while header views are recolored directly.
     */
    @Override
    public void setNight() {
        super.setNight();
        if (adapter!=null){
            adapter.notifyDataSetChanged();
        }
        SkinBuilder.setTitle(content_text);
        SkinBuilder.setTitle(riqi_text);
        SkinBuilder.setTitle(title1);
        SkinBuilder.setTitle(title2);
        SkinBuilder.setTitle(title3);
        SkinBuilder.setContentBackGround(header) ;
        SkinBuilder.setBackGround(View_line);
        SkinBuilder.setBackGround(View_line2);
        SkinBuilder.setContentBackGround(ones_layout) ;
    }

    @Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        // Kept from onCreate because the click listeners and getView build intents and inflaters
        // from it.
        mContext = getActivity();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState)
    {
		View view = inflater.inflate(R.layout.search_listview, null);
		listView = (XSearchListView) view.findViewById(R.id.listView);
		loadingView = (LoadingView) view.findViewById(R.id.loadingView);
        // The focus header stays GONE until setHeaderData has parsed a non-empty list, so an empty
        // header is never shown.
        header = inflater.inflate(R.layout.commend_heard_view,null);
        header.setVisibility(View.GONE);
        listView.addHeaderView(header);

        // hidden by negative padding until one-sentence data is available
        header2 = inflater.inflate(R.layout.onesent_heard_view,null);
        // measure(0, 0) measures with unspecified size; a top padding of minus that height
        // collapses the view, e.g. h = 180 gives padding -180, until quote data resets the padding
        // to 0.
        header2.measure(0, 0);
        int h = header2.getMeasuredHeight();
        header2.setPadding(0,0-h,0,0);
        listView.addHeaderView(header2);


        // Views must be looked up before initData runs, because initData and the callbacks write
        // into these fields.
        initHeaderView(header);
        initHeaderView2(header2);

		listView.setPullRefreshEnable(true);
		// Load-more starts disabled and is enabled by setData only when a page brings back 20 or
		// more posts.
		listView.setPullLoadEnable(false);
		listView.setXListViewListener(this);
		adapter = new FragmentAdapter();
		listView.setAdapter(adapter);
		// Called last because it needs the adapter, the list view and the header fields to exist.
		initData();
		return view;
	}
    /**
     * Fills the screen from cached responses and the app-held quote list first, then always calls
     * onRefresh so that network data replaces it.
     */
    private void initData(){
        String commend = CacheUtil.getInstance().getData(
                "get_Commend_focus");
        if (!TextUtils.isEmpty(commend))
        {
            setHeaderData(commend, false);
        }
        // Shares the quote list already held by MApplication; only the first entry is shown in the
        // header.
        list = MApplication.getInstance().getYiyanList();
        if (list!=null&&list.size()>0){
            // Any exception, such as a missing date object, is swallowed and leaves the quote
            // header partly filled or collapsed.
            try {
                header2.setPadding(0, 0, 0, 0);
                name_text.setText(list.get(0).getSource_author() + "  -  " + list.get(0).getSource_name());
                content_text.setText(list.get(0).getContent());
                riqi_text.setText("\u4e00\u8a00  " + list.get(0).getDate_arr().getDay() +
                        "/" + list.get(0).getDate_arr().getMonth() + ".");
            }catch (Exception e){}
        }

        String data = CacheUtil.getInstance().getData(
                "get_Commend_newposts");
        // The loading indicator is shown only when no posts are cached; otherwise the cached rows
        // stay visible during the refresh.
        if (!TextUtils.isEmpty(data))
        {
            setData(data, false);
        } else {
            loadingView.setVisibility(View.VISIBLE);
            loadingView.loading();
        }
        onRefresh();
    }
    private void initHeaderView(View view){
        View_line = view.findViewById(R.id.View_line);
        image1 = (ImageView) view.findViewById(R.id.image1);
        image2 = (ImageView) view.findViewById(R.id.image2);
        image3 = (ImageView) view.findViewById(R.id.image3);
        title1 = (TextView) view.findViewById(R.id.title1);
        title2 = (TextView) view.findViewById(R.id.title2);
        title3 = (TextView) view.findViewById(R.id.title3);
        time1 = (TextView) view.findViewById(R.id.time1);
        time2 = (TextView) view.findViewById(R.id.time2);
        time3 = (TextView) view.findViewById(R.id.time3);
        layout1 = (LinearLayout) view.findViewById(R.id.layout1);
        layout2 = (LinearLayout) view.findViewById(R.id.layout2);
        layout3 = (LinearLayout) view.findViewById(R.id.layout3);

    }

    private void initHeaderView2(View view){
        View_line2 = view.findViewById(R.id.View_line2);
        name_text = (TextView) view.findViewById(R.id.name_text);
        content_text = (TextView) view.findViewById(R.id.content_text);
        wangqi_text = (TextView) view.findViewById(R.id.wangqi_text);
        riqi_text = (TextView) view.findViewById(R.id.riqi_text);
        ones_layout = (LinearLayout) view.findViewById(R.id.ones_layout);

        // The "wangqi" text opens the quote list screen, while a tap anywhere else on the header
        // opens the detail screen.
        wangqi_text.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, OneSentenceListActivity.class);
                mContext.startActivity(intent);
            }
        });
        // Opens the quote detail at position 0, passing whatever list MApplication holds at click
        // time.
        view.setOnClickListener(new View.OnClickListener() {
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
	public boolean isValidate() {
		return true;
	}

	/**
	 * Fires the focus (2000), quote (2052) and first-page posts (2001) requests together; they may
	 * complete in any order because each response is handled on its own in onSuccess.
	 */
	@Override
	public void onRefresh() {
		isEnd = false;
		page = 1;

        HttpParameters parameters1 = new HttpParameters();
        parameters1.add("action", "focus");
        parameters1.add("type", "post");
        MApplication.getInstance().request(HttpManager.HttpType.GET, 2000, "https://api.sample-host.example/v3.4/?", parameters1, this);

        HttpParameters parameters3= new HttpParameters();
        parameters3.add ("action", "yiyan");
        MApplication.getInstance().request(HttpManager.HttpType.GET, 2052, "https://api.sample-host.example/v3.4/?", parameters3, this);


        HttpParameters parameters2 = new HttpParameters();
		parameters2.add("action", "newposts");
		parameters2.add("p", page);
        // Sends an empty uid when no user id is stored in preferences.
        parameters2.add("uid", PreferenceUtil.getInstance().getString("user_id", ""));
        MApplication.getInstance().request(HttpManager.HttpType.GET, 2001, "https://api.sample-host.example/v3.4/?", parameters2, this);

	}

	@Override
	public void onLoadMore() {
		isEnd = true;
		// page is incremented before the request; a failed load-more steps it back.
		page++;
		HttpParameters parameters = new HttpParameters();
		parameters.add("action", "newposts");
		parameters.add("p", page);
        parameters.add("uid", PreferenceUtil.getInstance().getString("user_id", ""));
        MApplication.getInstance().request(HttpManager.HttpType.GET, 2001, "https://api.sample-host.example/v3.4/?",
				parameters, this);
	}

	@Override
	public void onSuccess(int cmd, Object obj) {
        // Dispatches on the command id given in the request; any id other than 2000, 2001 and 2052
        // is ignored.
        switch (cmd) {
        case 2000:
            setHeaderData(obj.toString(), true);
            break;
        case 2001:
            // Both the refresh and the load-more spinners are stopped, since a 2001 response may
            // come from either action.
            listView.stopRefresh();
            listView.stopLoadMore();
            loadingView.setVisibility(View.GONE);
            loadingView.removeLoading();
            setData(obj.toString(), true);
            break;
        case 2052:
            try {
                // A non-empty parsed list replaces both the field and the app-wide copy, then the
                // collapsed quote header is expanded and filled from item 0.
                ArrayList<YIyanItem> list = ParserJson.getInstance().getCommend_yiyan(obj.toString());
                if (list!=null&&list.size()>0){
                    this.list = list;
                    MApplication.getInstance().setYiyanList(list);
                    header2.setPadding(0, 0, 0, 0);
                    name_text.setText(list.get(0).getSource_author() + "  -  " + list.get(0).getSource_name());
                    content_text.setText(list.get(0).getContent());
                    riqi_text.setText("\u4e00\u8a00  " + list.get(0).getDate_arr().getDay() +
                            "/" + list.get(0).getDate_arr().getMonth() + ".");
                }
            }catch (Exception e){}
            break;
        default:
            break;
        }

	}
    boolean is = false;
	/**
	 * Parses one page of posts; a null or empty result changes nothing, so the old rows, the
	 * load-more state and page all stay as they were.
	 */
	private void setData(String response,boolean isSave){
        List<CommendNewPostsItem> list = ParserJson.getInstance().getCommend_newposts(response);
        if (list != null && list.size() > 0) {
            // A page of 20 or more means more may follow. For example, 12 posts on page 3 turn
            // load-more off and mark the list as having no more.
            if (list.size() >= 20) {
                listView.setPullLoadEnable(true);
            } else {
                listView.setPullLoadEnable(false);
                if (page > 1) {
                    listView.setNoMore(true);
                }
            }
            if (isEnd) {
                // Appended pages are not cached, so the cache only ever holds the first page.
                newList.addAll(list);
                adapter.notifyDataSetChanged();
            } else {
                if (isSave == true) {
                    CacheUtil.getInstance().setData("get_Commend_newposts", response);
                }
                // Replaces the rows and inserts the ad placeholder at index 1. This is valid even
                // for a single post, because add(1) on a one-item list appends; for example, 20
                // posts become 21 rows with the ad at row 1.
                newList = list;
                // placeholder row for the native ad slot
                CommendNewPostsItem item = new CommendNewPostsItem();
                item.setTag_name("ads");
                newList.add(1, item);
                adapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * The flag is says whether the response came from the network and should be cached. The header
     * layout has exactly three slots, filled from items 0 to 2.
     */
    private void setHeaderData(String response,boolean is){
        try {
            List<CommendFocusItem> list = ParserJson.getInstance().getCommend_focus(response);
            if (list != null && list.size() > 0) {
                if (is) {
                    // The response is cached before the items are read, so a list with fewer than
                    // three items is still saved.
                    CacheUtil.getInstance().setData("get_Commend_focus", response);
                }
                headerlist = list;
                MApplication.setImage(headerlist.get(0).getThumbnail(), image1,R.mipmap.defalult_news_bg);
                title1.setText(headerlist.get(0).getTitle());
                layout1.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(mContext, DetailActivity.class);
                        intent.putExtra("id", headerlist.get(0).getObject_id());
                        startActivity(intent);
                    }
                });

                // With fewer than three items, get(1) or get(2) throws. The catch below swallows
                // it, leaving slot 1 filled and the header in its earlier visibility.
                MApplication.setImage(headerlist.get(1).getThumbnail(), image2,R.mipmap.defalult_news_bg);
                title2.setText(headerlist.get(1).getTitle());
                layout2.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(mContext, DetailActivity.class);
                        intent.putExtra("id", headerlist.get(1).getObject_id());
                        startActivity(intent);
                    }
                });

                MApplication.setImage(headerlist.get(2).getThumbnail(), image3,R.mipmap.defalult_news_bg);
                title3.setText(headerlist.get(2).getTitle());
                layout3.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(mContext, DetailActivity.class);
                        intent.putExtra("id", headerlist.get(2).getObject_id());
                        startActivity(intent);
                    }
                });

                header.setVisibility(View.VISIBLE);
            }
        } catch (Exception e) {
        }
    }

	@Override
	public void onException(int cmd, Throwable tx) {
        // Only a failed posts request (2001) is handled; failed focus or quote requests leave the
        // cached or earlier content in place.
        switch (cmd) {
        case 2001:
            listView.stopRefresh();
            listView.stopLoadMore();
            if (page > 1) {
                page--;
            }
            // The retry offered by the loading view calls onRefresh, which reloads from page 1
            // rather than repeating the failed load-more.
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
    ArrayList<YIyanItem> list;
	/**
	 * Binds newList to rows that share one layout containing both a post view and a native ad
	 * view.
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

		/**
		 * All rows report the same view type, so a recycled view can come from either an ad row or
		 * a post row; getView therefore sets both views' visibility every time.
		 */
		@Override
		public int getItemViewType(int position) {
			return super.getItemViewType(position);
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			// ViewHolder caches the lookups in the view's tag so recycled rows skip findViewById.
			ViewHolder holder = null;
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = LayoutInflater.from(mContext)
						.inflate(R.layout.information_item, null);
				holder.titleText = (TextView) convertView
						.findViewById(R.id.tv_manager1);
				holder.timeText = (TextView) convertView
						.findViewById(R.id.tv_manager3);
				holder.image_icon = (ImageView) convertView
						.findViewById(R.id.image_icon);
                holder.post_view = (RelativeLayout) convertView
                        .findViewById(R.id.post_view);

                holder.frameLayout = (NativeExpressAdView) convertView.findViewById(R.id.fl_adplaceholder);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
            // The skin is applied on every bind so that rows recycled after a night-mode switch
            // pick up the new colors.
            SkinBuilder.setContentBackGround(convertView) ;
            SkinBuilder.setContentBackGround(holder.frameLayout);

            CommendNewPostsItem item = newList.get(position);
            // The ad branch is taken only for row 1 carrying the "ads" tag. The post view is
            // hidden, and the ad view becomes visible only once an ad has loaded.
            if(position ==1 && !TextUtils.isEmpty(item.getTag_name()) && item.getTag_name().equals("ads")){
                holder.post_view.setVisibility(View.GONE);
                final ViewHolder holder1 = holder;
                holder.frameLayout.setAdListener(new AdListener() {
                    @Override
                    public void onAdLoaded() {
                        if(position ==1 ){
                            holder1.frameLayout.setVisibility(View.VISIBLE);
                        }
                    }
                });

                // A new ad request is built and loaded each time this row is bound.
                AdRequest adRequest = new AdRequest.Builder()
                        .build();
                holder.frameLayout.loadAd(adRequest);
            }else {
                // Post rows hide the ad view explicitly, because this view may have been recycled
                // from the ad row.
                MApplication.setImage(item.getPost_thumbnail(), holder.image_icon,R.mipmap.defalult_news_bg);
                holder.frameLayout.setVisibility(View.GONE);
                holder.post_view.setVisibility(View.VISIBLE);
                // Posts recorded by HaveReadUtil get the read color; the others get the skin's
                // title color.
                if (HaveReadUtil.getInstance().isRead(item.getID()))
                {
                    holder.titleText.setTextColor(getResources().getColor(R.color.have_read));
                } else
                {
                    SkinBuilder.setTitle(holder.titleText);
                }
                // Titles are rendered with Html.fromHtml, so entities and inline tags in the post
                // title are interpreted.
                holder.titleText.setText(
                        Html.fromHtml(item.getPost_title())
                );

                holder.timeText.setText(item.getPost_date());
                // The listener looks up newList at click time by position. The row is marked read
                // after the detail screen starts, and its color changes on its next bind.
                convertView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(mContext, DetailActivity.class);
                        intent.putExtra("id", newList.get(position).getID());
                        startActivity(intent);
                        HaveReadUtil.getInstance().setRead(newList.get(position).getID());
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

	/**
	 * Pager adapter over headerlist showing at most four pages, for example four for a list of
	 * six; it reads headerlist each time, so it follows the latest focus data.
	 */
	class HeaderAdapter extends PagerAdapter {

		@Override
		public int getCount() {
            if (headerlist.size()>4 )
            {
                return 4;
            } else
                return headerlist.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			// Removes the page view that instantiateItem added, which keeps isViewFromObject's
			// identity check consistent.
			container.removeView((View) object);
		}

		@Override
		public View instantiateItem(ViewGroup container, final int position) {
			// Each page is inflated anew, filled from headerlist at that position, added to the
			// container and returned as its own key object.
			View view = LayoutInflater.from(getActivity()).inflate(
					R.layout.commend_heard_view_item, null);
			ImageView imageView = (ImageView) view.findViewById(R.id.heard_image);
			TextView title = (TextView) view.findViewById(R.id.heard_title);
			MApplication.setImage(headerlist.get(position).getThumbnail(), imageView,R.mipmap.defalult_news_bg);
			title.setText(headerlist.get(position).getTitle());
			view.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
                    Intent intent = new Intent(mContext, DetailActivity.class);
                    intent.putExtra("id",headerlist.get(position).getObject_id());
                    startActivity(intent);
				}
			});
			container.addView(view);

			return view;
		}
	}

}
