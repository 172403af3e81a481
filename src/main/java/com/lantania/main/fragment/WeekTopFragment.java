/*
 * Shows a ranked list of posts fetched with the "weektop" action. onCreateView builds the list and
 * adapter, then initData fills rows from the JSON cached under "get_weektop" when there is any, or
 * shows the loading spinner when there is none. It always sends a GET whose reply comes back
 * through onSuccess or onException under request id 2002. setData parses the JSON, swaps in the
 * new list and redraws; the adapter draws the first ten rows in one layout and later rows in
 * another, and tapping a row opens the detail screen and marks the post read.
 */
package com.lantania.main.fragment;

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
import android.widget.ListView;
import android.widget.TextView;

import com.lantania.R;
import com.lantania.activity.DetailActivity;
import com.lantania.base.BaseFragment;
import com.lantania.base.MApplication;
import com.lantania.base.RefreshLoadingListener;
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

import java.util.ArrayList;
import java.util.List;

/**
 * @Description:精华帖子
 */
public class WeekTopFragment extends BaseFragment implements MCallback{

	private ListView listView;
	private LoadingView loadingView;
	private FragmentAdapter adapter;
	private Context mContext;
	/**
	 * setData replaces this list whole rather than merging into it. The adapter reads it on every
	 * call, so it starts empty to give a count of 0 before any data arrives.
	 */
	private List<CommendNewPostsItem> newList=new ArrayList<>();
	// Rank labels for the first ten items
	String [] strings={"壹","贰","叁","肆","伍","陆","柒","捌","玖","拾"};

	public static WeekTopFragment newInstance() {
		WeekTopFragment fragment  = new WeekTopFragment();
		return fragment;
	}
	/**
	 * Redrawing the rows makes getView apply the skin backgrounds and title colours again for the
	 * new mode; adapter is still null before onCreateView runs.
	 */
	@Override
	public void setNight() {
		super.setNight();
		if(adapter!=null)
			adapter.notifyDataSetChanged();
	}
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// mContext is set here, so it is ready before onCreateView and getView inflate rows with
		// it.
		mContext=getActivity();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {
		View view=inflater.inflate(R.layout.list_layout, null);
		listView=(ListView)view.findViewById(R.id.listView);
		loadingView=(LoadingView)view.findViewById(R.id.loadingView);
		adapter=new FragmentAdapter();
		listView.setAdapter(adapter);
		initData();
		return view;
	}
	/**
	 * The cached copy only fills the screen early; the request is sent in both cases, and its
	 * reply replaces the rows and refreshes the cache. The retry listener in onException calls
	 * this method again.
	 */
	private void initData(){
		String json = CacheUtil.getInstance().getData("get_weektop");
		if(!TextUtils.isEmpty(json)){
			setData(json,false);
		}else{
			loadingView.setVisibility(View.VISIBLE);
			loadingView.loading();
		}
		HttpParameters parameters=new HttpParameters();
		parameters.add("action", "weektop");
		parameters.add("uid", PreferenceUtil.getInstance().getString("user_id",""));
		MApplication.getInstance().request(HttpManager.HttpType.GET,2002,"https://api.bizforum.example/v3.4/?",parameters,this);

	}
	/**
	 * "is" is true only for JSON that came from the network, so only that is written back to the
	 * cache and a cache replay does not rewrite it. A null or empty parse leaves both the shown
	 * rows and the cache as they were.
	 */
	private void setData(String json,boolean is) {
		List<CommendNewPostsItem> list=ParserJson.getInstance().getCommend_newposts(json);
		if(list!=null&&list.size()>0){
			if(is)
			CacheUtil.getInstance().setData("get_weektop", json);
			newList=list;
			adapter.notifyDataSetChanged();
		}

	}
	@Override
	public void onSuccess(int id, Object result) {
		// Only id 2002 is handled. The spinner is removed before parsing, so it goes away even
		// when the reply holds no rows.
		switch (id) {
			case 2002:
				loadingView.setVisibility(View.GONE);
				loadingView.removeLoading();
				setData(result.toString(),true);
				break;
		}

	}

	/**
	 * On failure the spinner gives way to a retry, which loads again; over cached rows the
	 * loading view is not shown.
	 */
	@Override
	public void onException(int id, Throwable t) {
		switch (id) {
			case 2002:
				loadingView.nullLoading(new RefreshLoadingListener() {
					@Override
					public void refreshLoading() {
						initData();
					}
				});
				break;
		}
	}

	@Override
	public boolean isValidate() {
		return true;
	}
	private class FragmentAdapter extends BaseAdapter{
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
		 * Views are recycled, so every bind sets both layouts' visibility, the title colours and
		 * the backgrounds again; skipping any would carry state over from an earlier row. Position
		 * 0 shows rank label "壹" in the first layout, while position 10 uses the second layout
		 * with the text "11", because the number shown there is position + 1.
		 */
		@Override
		public View getView(final int position, View mView, ViewGroup arg2) {
			ViewHolder holder;
			if(mView==null){
				holder=new ViewHolder();
				mView= LayoutInflater.from(mContext).inflate(R.layout.weektop_item, null);
				holder.latout1=(LinearLayout)mView.findViewById(R.id.latout1);
				holder.latout2=(LinearLayout)mView.findViewById(R.id.latout2);
				holder.week_item_num1=(TextView)mView.findViewById(R.id.week_item_num1);
				holder.week_item_num2=(TextView)mView.findViewById(R.id.week_item_num2);
				holder.week_item_title1=(TextView)mView.findViewById(R.id.week_item_title1);
				holder.week_item_title2=(TextView)mView.findViewById(R.id.week_item_title2);
				holder.week_item_image1=(ImageView)mView.findViewById(R.id.week_item_image1);
				holder.week_item_image2=(ImageView)mView.findViewById(R.id.week_item_image2);
				mView.setTag(holder);
			}else{
				holder = (ViewHolder) mView.getTag();
			}
			SkinBuilder.setContentBackGround(holder.latout1);
			SkinBuilder.setContentBackGround(holder.latout2);
			CommendNewPostsItem commendItem=newList.get(position);
			// Read posts get the have_read colour on both titles; unread ones get the skin's title
			// colour.
			if(HaveReadUtil.getInstance().isRead(commendItem.getID())){
				holder.week_item_title1.setTextColor(getResources().getColor(R.color.have_read));
				holder.week_item_title2.setTextColor(getResources().getColor(R.color.have_read));
			}else{
				SkinBuilder.setTitle(holder.week_item_title1);
				SkinBuilder.setTitle(holder.week_item_title2);
			}
			// strings holds ten labels, so this check keeps the index within 0..9.
			if(position<10){
				holder.latout1.setVisibility(View.VISIBLE);
				holder.latout2.setVisibility(View.GONE);
				holder.week_item_num1.setText(strings[position]);
				holder.week_item_title1.setText(Html.fromHtml(commendItem.getPost_title()));
				MApplication.setImage(commendItem.getPost_thumbnail(),holder.week_item_image1,R.mipmap.defalult_news_bg);
			}else{
				holder.latout2.setVisibility(View.VISIBLE);
				holder.latout1.setVisibility(View.GONE);
				holder.week_item_num2.setText((position+1)+"");
				holder.week_item_title2.setText(Html.fromHtml(commendItem.getPost_title()));
				MApplication.setImage(commendItem.getPost_thumbnail(),holder.week_item_image2,R.mipmap.defalult_news_bg);
			}
			// The item is looked up again from newList when the row is clicked. The post is marked
			// read after the detail screen starts, and the colour change shows on the next redraw.
			mView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent intent=new Intent(mContext, DetailActivity.class);
					intent.putExtra("id", newList.get(position).getID());
					startActivity(intent);
					HaveReadUtil.getInstance().setRead(newList.get(position).getID());
				}
			});
			return mView;
		}
		public class ViewHolder {
			public ImageView week_item_image1;
			public ImageView week_item_image2;
			public LinearLayout latout1;
			public LinearLayout latout2;
			public TextView week_item_num1;
			public TextView week_item_num2;
			public TextView week_item_title1;
			public TextView week_item_title2;

		}
	}

}
