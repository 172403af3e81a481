/*
 * Lists quote items page by page in a pull-to-refresh list, keeps a date header in step with the
 * top visible row, and opens OneSentenceDetailActivity for a tapped row. onCreate shows a loading
 * view and requests page 1. onRefresh and onLoadMore set page and isEnd, then both call
 * getQUESTION, whose reply arrives in onSuccess or onException under request code 2052. setData
 * replaces the list on refresh and appends on load-more, and it offers loading more only after a
 * full page of 20 items. The detail screen receives the list, the row position and the current
 * page so it can keep paging from there.
 */
package com.lantania.activity.OneSentence;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lantania.R;
import com.lantania.base.BaseActivity;
import com.lantania.base.MApplication;
import com.lantania.base.RefreshLoadingListener;
import com.lantania.bean.YIyanItem;
import com.lantania.network.HttpManager;
import com.lantania.network.HttpParameters;
import com.lantania.network.MCallback;
import com.lantania.network.ParserJson;
import com.lantania.utils.SkinBuilder;
import com.lantania.view.XListView;
import com.lantania.view.XListViewListener;

import java.util.ArrayList;

public class OneSentenceListActivity extends BaseActivity implements XListViewListener, MCallback {
	private XListView listView;
	private ArrayList<YIyanItem> list = new ArrayList<YIyanItem>();
	private OneSentenceAdapter adapter;
	/**
	 * True while the pending request is a load-more, which makes setData append rather than
	 * replace.
	 */
	private boolean isEnd = false;
	private TextView header_title, date_text, month_text;
	/**
	 * Page last requested; reset to 1 by onRefresh.
	 */
	private int page = 1;
	private LinearLayout null_pinglun;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.onesentence_xlist_layout);
		// The loading view is removed in onSuccess; onException shows a retry view through
		// nullLoading instead.
		loading();
		header_title = (TextView) findViewById(R.id.header_title1);
		date_text = (TextView) findViewById(R.id.date_text);
		month_text = (TextView) findViewById(R.id.month_text);
		header_title.setText("一言");
		initView();
		getQUESTION();
	}

	/**
	 * Refreshes the adapter first so every visible row re-applies its skin in getView, then skins
	 * the header and backgrounds and picks the black or white gradient for layout2.
	 */
	public void setNight() {
		super.setNight();
		if (adapter != null) {
			adapter.notifyDataSetChanged();
		}
		SkinBuilder.setTitle(header_title);
		SkinBuilder.setTitle(date_text);
		SkinBuilder.setTitle(month_text);
		SkinBuilder.setContent((TextView) findViewById(R.id.null_text));
		SkinBuilder.setContentBackGround(findViewById(R.id.header_latout1));
		SkinBuilder.setContentBackGround(findViewById(R.id.layout1));
		if (SkinBuilder.isNight()) {
			findViewById(R.id.layout2).setBackgroundResource(R.drawable.gradient_answer_black_bg);
		} else {
			findViewById(R.id.layout2).setBackgroundResource(R.drawable.gradient_answer_white_bg);
		}
	}

	private void initView() {
		null_pinglun = (LinearLayout) findViewById(R.id.null_pinglun);
		findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		listView = (XListView) findViewById(R.id.listView);
		listView.setDividerHeight(0);
		listView.setPullRefreshEnable(true);
		// Load-more stays off until setData sees a full page.
		listView.setPullLoadEnable(false);
		listView.setXListViewListener(this);
		adapter = new OneSentenceAdapter();
		listView.setAdapter(adapter);
		listView.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView absListView, int scrollState) {
			}

			@Override
			public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				if (list != null && list.size() > 0) {
					YIyanItem item = null;
					// firstVisibleItem counts the pull-refresh header row ahead of the data, so
					// from index 1 onward the row maps to list[firstVisibleItem - 1].
					if (firstVisibleItem == 0) {
						item = list.get(0);
					} else if (firstVisibleItem >= 1) {
						item = list.get(firstVisibleItem - 1);
					}
					if (item != null) {
						// For a date "a-b", date_text shows "b月" and month_text shows the month
						// followed by ". a"; a date without "-" has no index 1.
						date_text.setText(item.getDate().split("-")[1] + "月");
						month_text.setText(item.getDate_arr().getMonth() + ". " + item.getDate().split("-")[0]);
					}
				}
			}
		});
	}

	@SuppressWarnings("unchecked")
	private void setData(String json) {
		ArrayList<YIyanItem> questionslist = ParserJson.getInstance().getCommend_yiyan(json);
		if (questionslist != null && questionslist.size() > 0) {
			// Twenty or more items count as a full page and enable load-more; a shorter page hides
			// load-more, and past page 1 it also shows the no-more footer.
			if (questionslist.size() >= 20) {
				listView.setPullLoadEnable(true);
			} else {
				listView.setPullLoadEnable(false);
				if (page > 1) {
					listView.setNoMore(true);
				}
			}
			// The adapter reads the list field on each call, so replacing the reference on refresh
			// is enough for it to show the new page.
			if (isEnd) {
				list.addAll(questionslist);
				adapter.notifyDataSetChanged();
			} else {
				list = questionslist;
				adapter.notifyDataSetChanged();
			}
		} else {
			// On an empty or unparseable reply the current rows stay; past page 1 loading more is
			// switched off and page is not stepped back.
			if (page > 1) {
				listView.setPullLoadEnable(false);
				listView.setNoMore(true);
			}
		}
	}

	public void onSuccess(int method, Object result) {
		switch (method) {
		case 2052:
			// Both indicators are stopped because the reply may answer either a refresh or a
			// load-more.
			listView.stopLoadMore();
			listView.stopRefresh();
			removeLoading();
			setData(result.toString());
			// With no items the list is hidden and the empty-state layout is shown instead.
			if (list != null && list.size() > 0) {
				null_pinglun.setVisibility(View.GONE);
				listView.setVisibility(View.VISIBLE);
			} else {
				listView.setVisibility(View.GONE);
				null_pinglun.setVisibility(View.VISIBLE);
			}
			break;
		default:
			break;
		}
	}

	@Override
	public void onException(int method, Throwable t) {
		switch (method) {
		case 2052:
			listView.stopLoadMore();
			listView.stopRefresh();
			// On failure a retry view is shown that restarts from page 1. A failed load-more
			// steps page back, so the next one asks for it again.
			if (page > 1) {
				page--;
			}
			nullLoading(new RefreshLoadingListener() {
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
		isEnd = false;
		page = 1;
		getQUESTION();
	}

	@Override
	public void onLoadMore() {
		// isEnd is set before the request so that the reply is appended.
		isEnd = true;
		page++;
		getQUESTION();
	}

	/**
	 * Sends action "yiyan" and the current page as "p"; callers set page before calling.
	 */
	void getQUESTION() {
		HttpParameters header = new HttpParameters();
		header.add("action", "yiyan");
		header.add("p", page);
		MApplication.getInstance().request(HttpManager.HttpType.GET, 2052, "https://api.quote-feed.example/v3.4/?", header, this);
	}

	class OneSentenceAdapter extends BaseAdapter {
		public OneSentenceAdapter() {
		}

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

		/**
		 * Inflates a row only when none is recycled, but re-applies the skin and texts on every
		 * call, so a skin change shows after notifyDataSetChanged.
		 */
		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			final ViewHolder holder;
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = LayoutInflater.from(OneSentenceListActivity.this).inflate(R.layout.onesentence_list_item, null);
				holder.day_text = (TextView) convertView.findViewById(R.id.day_text);
				holder.month_text = (TextView) convertView.findViewById(R.id.month_text);
				holder.content_text = (TextView) convertView.findViewById(R.id.content_text);
				holder.name_text = (TextView) convertView.findViewById(R.id.name_text);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			SkinBuilder.setTitle(holder.day_text);
			SkinBuilder.setTitle(holder.month_text);
			SkinBuilder.setTitle(holder.content_text);
			SkinBuilder.setContent(holder.name_text);
			final YIyanItem item = list.get(position);
			holder.day_text.setText(item.getDate_arr().getDay());
			holder.month_text.setText(item.getDate_arr().getMonth());
			holder.content_text.setText(item.getContent());
			holder.name_text.setText(item.getSource_author());
			// A new listener is set on each bind so it captures this row's position; the list is
			// passed as a Serializable extra, so its items must be serializable too.
			convertView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(OneSentenceListActivity.this, OneSentenceDetailActivity.class);
					intent.putExtra("position", position);
					intent.putExtra("p", page);
					intent.putExtra("list", list);
					startActivity(intent);
				}
			});
			return convertView;
		}

		public class ViewHolder {
			public TextView day_text, month_text, content_text, name_text;
		}
	}
}
