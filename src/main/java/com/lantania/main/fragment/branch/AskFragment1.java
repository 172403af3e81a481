/*
 * Shows a paged list of questions for the current app category, with pull-to-refresh and
 * load-more. onRefresh and onLoadMore both send GET requests under id 2007, carrying the category
 * code, the page number and the server cursor stm_code, and the replies arrive in onSuccess or
 * onException. setData parses a reply and either replaces the list when the cursor is "0" or
 * appends to it. It then stores the next cursor and turns load-more on or off from the page size.
 * The ask button and its hint text both open the add-question screen after a login check.
 */
package com.lantania.main.fragment.branch;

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
import com.lantania.bean.AskListItem1;
import com.lantania.bean.Ask_question_item1;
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

public class AskFragment1 extends BaseFragment implements MCallback,XListViewListener {
	private XSearchListView listView;
	private LoadingView loadingView;
	private FragmentAdapter adapter;
	private Context mContext;
	private List<Ask_question_item1> newList=new ArrayList<>();
	// Paging cursor returned by the server; "0" means the first page
	private String  stm_code="0";
	/**
	 * Chosen in onCreate from the application tag. It stays "" for any tag not matched there and
	 * is sent with every request.
	 */
	private String app_cate="";
	/**
	 * Set to 1 on refresh, raised by onLoadMore and lowered again on failure. setData uses page >
	 * 1 to tell a load-more reply from a first page.
	 */
	private int page = 1;
	public static AskFragment1 newInstance() {
		AskFragment1 fragment  = new AskFragment1();
		return fragment;
	}
	/**
	 * Also swaps the ask button icon to match the current skin; add_ask is bound in onCreateView.
	 */
	@Override
	public void setNight() {
		super.setNight();
		if(adapter!=null){
			adapter.notifyDataSetChanged();
		}
		if(SkinBuilder.isNight()){
			add_ask.setImageResource(R.mipmap.faxintie_night);
		}else{
			add_ask.setImageResource(R.mipmap.faxintie);
		}
	}
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext=getActivity();
		// Four tags map to category codes; any other tag keeps the empty default.
		String tag=MApplication.getTag(mContext);
		if(tag.equals("pi")){
			app_cate="1";
		}else if(tag.equals("hr")){
			app_cate="6";
		}else if(tag.equals("mm")){
			app_cate="5";
		}else if(tag.equals("eo")){
			app_cate="9";
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {
		View view=inflater.inflate(R.layout.ask_layout, null);
		listView=(XSearchListView)view.findViewById(R.id.listView);
		add_view=(TextView)view.findViewById(R.id.add_ask_text);
		add_ask=(ImageView)view.findViewById(R.id.add_ask);
		// The hint text stays visible until one of the click handlers below saves the
		// "ask_tongzhi" flag as true.
		if(!PreferenceUtil.getInstance().getBoolean("ask_tongzhi",false)){
			add_view.setVisibility(View.VISIBLE);
		}else{
			add_view.setVisibility(View.GONE);
		}
		// The button and the hint act the same way. When logged in they save the flag, hide the
		// hint and start AddAskActivity; when isLogin returns false, nothing else happens here.
		add_ask.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if(MApplication.isLogin(mContext)) {
					PreferenceUtil.getInstance().saveBoolean("ask_tongzhi",true);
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
					PreferenceUtil.getInstance().saveBoolean("ask_tongzhi",true);
					add_view.setVisibility(View.GONE);
					Intent intent = new Intent(mContext, AddAskActivity.class);
					startActivity(intent);
				}
			}
		});
		loadingView=(LoadingView)view.findViewById(R.id.loadingView);
		// Load-more starts off; setData switches it on only when a page of 20 or more items
		// arrives.
		listView.setPullRefreshEnable(true);
		listView.setPullLoadEnable(false);
		listView.setXListViewListener(this);
		adapter=new FragmentAdapter();
		listView.setAdapter(adapter);
		initData();
		return view;
	}
	/**
	 * No request is sent here directly. Cached JSON under "get_ask_list" fills the list at once,
	 * or else the spinner is shown, and one second later listView.Update() runs on this thread's
	 * handler. Loading the cache also sets stm_code from the cached reply, and that value stays
	 * until onRefresh resets it to "0".
	 */
	private void initData(){
		String json = CacheUtil.getInstance().getData("get_ask_list");
		if(!TextUtils.isEmpty(json)){
			setData(json,false);
		}else{
			loadingView.setVisibility(View.VISIBLE);
			loadingView.loading();
		}
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				listView.Update();
			}
		}, 1000);
	}
	/**
	 * Example: a refresh that returns 20 questions replaces newList, caches the JSON and enables
	 * load-more. A following page 2 with 7 questions is appended, disables load-more and marks no
	 * more data; an empty page 2 does the same without changing the rows. An empty or null first
	 * page changes nothing, so the old rows stay on screen.
	 */
	private void setData(String json,boolean is) {
		AskListItem1 commendListItem=ParserJson.getInstance().getCommend_Ask_list1(json);
		if(commendListItem!=null){
			List<Ask_question_item1> list=commendListItem.getQuestion_list();
			if(list!=null&&list.size()>0){
				if(list.size()>=20){
					listView.setPullLoadEnable(true);
				}else{
					listView.setPullLoadEnable(false);
					if(page>1){
						listView.setNoMore(true);
					}
				}
				// A cursor of "0" means this reply is a first page. Only then is the JSON cached
				// (when it came from the network) and the list replaced instead of extended.
				if(stm_code.equals("0")){
					if(is)
						CacheUtil.getInstance().setData("get_ask_list", json);
					newList=list;
				}else{
					newList.addAll(list);
				}
				// The next cursor is stored after the merge, so the next onLoadMore sends it.
				stm_code=commendListItem.getStm_code();
				adapter.notifyDataSetChanged();
			}else if(page>1){
				listView.setPullLoadEnable(false);
				listView.setNoMore(true);
			}
		}

	}
	@Override
	public void onSuccess(int id, Object result) {
		// Both the refresh and load-more indicators are stopped, because refresh and load-more
		// requests share this one id.
		switch (id) {
			case 2007:
				loadingView.setVisibility(View.GONE);
				loadingView.removeLoading();
				listView.stopRefresh();
				listView.stopLoadMore();
				setData(result.toString(),true);
				break;
		}

	}
	@Override
	public void onException(int id, Throwable t) {
		switch (id) {
			case 2007:
				listView.stopRefresh();
				listView.stopLoadMore();
				// Stepping the page back keeps the next onLoadMore on the page that failed. The
				// retry offered by the loading view calls onRefresh, which starts again from page
				// 1.
				if(page>1){
					page--;
				}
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
		 * Each bind resets the visibility of the time, the count, the image block and the image
		 * badge, because recycled rows keep the previous row's state. An answer count of "0" hides
		 * the time and the count. An image count of "1" hides the badge, while "3" shows "3P"; an
		 * empty thumbnail hides the whole image block.
		 */
		@Override
		public View getView(final int position, View mView, ViewGroup arg2) {
			ViewHolder holder;
			if (mView == null) {
				holder = new ViewHolder();
				mView = LayoutInflater.from(mContext).inflate(R.layout.ask_list_item, null);
				holder.ask_title = (TextView) mView.findViewById(R.id.ask_title);
				holder.ask_user_name = (TextView)mView.findViewById(R.id.ask_user_name);
				holder.ask_user_time = (TextView) mView.findViewById(R.id.ask_user_time);
				holder.ask_user_layout=(RelativeLayout)mView.findViewById(R.id.ask_user_layout);
				holder.iamge_layout = (RelativeLayout) mView.findViewById(R.id.iamge_layout);
				holder.relate_posts_image = (ImageView) mView.findViewById(R.id.relate_posts_image);
				holder.user_icon = (ImageView)mView.findViewById(R.id.user_icon);
				holder.num_text = (TextView) mView.findViewById(R.id.num_text);
				holder.ask_num = (TextView) mView.findViewById(R.id.ask_num);
				mView.setTag(holder);
			} else {
				holder = (ViewHolder) mView.getTag();
			}
			SkinBuilder.setContentBackGround(mView);
			SkinBuilder.setAsk_title(holder.ask_title);
			Ask_question_item1 askQuestionItem = newList.get(position);
			holder.ask_title.setText(askQuestionItem.getQ_title());
			holder.ask_user_layout.setVisibility(View.VISIBLE);
			holder.ask_user_name.setText(askQuestionItem.getDisplay_name());
			holder.ask_user_time.setText(askQuestionItem.getAnswer_time());
			if(askQuestionItem.getAnswer_count().equals("0")){
				holder.ask_user_time.setVisibility(View.GONE);
				holder.ask_num.setVisibility(View.GONE);
			}else{
				holder.ask_user_time.setVisibility(View.VISIBLE);
				holder.ask_num.setVisibility(View.VISIBLE);
				holder.ask_num.setText(askQuestionItem.getAnswer_count() + getString(R.string.huida_string2));
			}
			if (TextUtils.isEmpty(askQuestionItem.getThumbnail()) ) {
				holder.iamge_layout.setVisibility(View.GONE);
			} else {
				if(askQuestionItem.getImg_count().equals("1")){
					holder.num_text.setVisibility(View.GONE);
				}else{
					holder.num_text.setVisibility(View.VISIBLE);
					holder.num_text.setText(askQuestionItem.getImg_count() + "P");
				}
				holder.iamge_layout.setVisibility(View.VISIBLE);
				MApplication.setImage(askQuestionItem.getThumbnail(), holder.relate_posts_image,R.mipmap.q);
			}
			MApplication.setImage(askQuestionItem.getUser_avatar(), holder.user_icon,R.mipmap.defalult_avatar_small);
			// The question id is read from newList at click time, not when the row was bound.
			mView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(mContext,AskDetailActivity.class);
					intent.putExtra("id",newList.get(position).getId());
					mContext.startActivity(intent);
				}
			});
			return mView;
		}
		public class ViewHolder {
			public TextView ask_title;
			public TextView ask_user_name;
			public TextView ask_user_time;
			public RelativeLayout ask_user_layout;
			RelativeLayout iamge_layout;
			ImageView relate_posts_image;
			ImageView user_icon;
			TextView num_text;
			TextView ask_num;
		}
	}
	/**
	 * Bound in onCreateView and used by setNight and the two click handlers.
	 */
	TextView add_view;
	ImageView add_ask;
	@Override
	public void onRefresh() {
		// The cursor and page are reset before the parameters are built, so the request asks for
		// the first page and setData treats the reply as a replacement.
		stm_code = "0";
		page = 1;
		HttpParameters parameters = new HttpParameters();
		parameters.add("action", "ask");
		parameters.add("stm_code", stm_code);
		parameters.add("p", page);
		parameters.add("type", "all");
		parameters.add("app_cate", app_cate);
		parameters.add("uid", PreferenceUtil.getInstance().getString("user_id", ""));
		MApplication.getInstance().request(HttpManager.HttpType.GET, 2007, "https://app.bizforum.example/api/branch/?", parameters, this);

	}

	@Override
	public void onLoadMore() {
		// The page is incremented before sending and stepped back on failure, so a failed
		// load-more asks for that page number again next time.
		page = page + 1;
		HttpParameters parameters = new HttpParameters();
		parameters.add("action", "ask");
		parameters.add("p", page);
		parameters.add("type", "all");
		// Sends the cursor stored from the last reply, which tells the server where the next page
		// starts.
		parameters.add("stm_code", stm_code);
		parameters.add("app_cate", app_cate);
		parameters.add("uid", PreferenceUtil.getInstance().getString("user_id", ""));
		MApplication.getInstance().request(HttpManager.HttpType.GET, 2007, "https://app.bizforum.example/api/branch/?", parameters, this);
	}
}
