/*
 * Runs a search screen that shows hot keywords and a recommendation list, then searches by keyword
 * and shows the results in three sections: posts, words and questions. Each network call goes
 * through MApplication.request with a numeric id, and onSuccess and onException branch on that id:
 * 2041 is hot keys, 2042 is the main search, 2043 to 2045 are "more" pages per section, and 2055
 * is the recommendation list. Search history is stored in preferences as one comma-joined string,
 * newest first. Each section first shows at most three results, and its more button then works in
 * two steps: the first click expands to the full first page, and later clicks fetch further pages.
 * The isMore flags and more_p counters are shared between the click handlers and the callbacks.
 */
package com.lantania.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.lantania.R;
import com.lantania.activity.ask.AskDetailActivity;
import com.lantania.base.BaseActivity;
import com.lantania.base.MApplication;
import com.lantania.bean.HotkeysItem;
import com.lantania.bean.SearchItem;
import com.lantania.bean.SearchPosts;
import com.lantania.dialog.SearchDialog;
import com.lantania.network.HttpManager;
import com.lantania.network.HttpParameters;
import com.lantania.network.MCallback;
import com.lantania.network.ParserJson;
import com.lantania.utils.SkinBuilder;
import com.lantania.utils.Utils;
import com.lantania.utils.preference.CacheUtil;
import com.lantania.utils.preference.PreferenceUtil;
import com.lantania.view.HorizontalListView;
import com.lantania.view.MyListView;

import java.util.ArrayList;
import java.util.List;

public class SearchActivity extends BaseActivity implements MCallback, SearchDialog.SearchDialogListener {
	private HorizontalListView horizontalListView;
	private SearchAdapter postAdapter, wordAdapter, queAdapter;
	private HistoryListAdapter historyAdapter;
	private HorizontalListAdapter horizontalAdapter;
	/**
	 * Hot keywords read by HorizontalListAdapter; setData swaps in a new list and then notifies
	 * the adapter.
	 */
	private List<HotkeysItem> hotkeysList = new ArrayList<HotkeysItem>();
	/**
	 * Search history, newest entry at index 0, capped at 20 entries by setSearch and loaded from
	 * preferences in initView.
	 */
	private List<String> keyString = new ArrayList<String>();
	/**
	 * Recommendation list filled by setSearchnull; despite its name, HistoryListAdapter reads from
	 * this field.
	 */
	private List<SearchPosts> hotList = new ArrayList<SearchPosts>();
	private TextView post_num, word_num, questions_num;
	/**
	 * Page number for the main search; setSearch resets it to 1 before each request.
	 */
	private int page = 1;
	private MyListView post_list, words_list, questions_list;
	LinearLayout root_layout;
	private LinearLayout posts_layout, words_layout, questions_layout;
	/**
	 * Result of the last successful main search. The more handlers read its full lists when
	 * expanding a section, so it is null until a 2042 response parses.
	 */
	private SearchItem item;
	/**
	 * Trimmed keyword of the current search, reused by all three more handlers so later pages
	 * match the shown results.
	 */
	private String searchKey;
	private TextView all_null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.search_layout);
		initView();
		initData();
	};

	@Override
	public void setNight() {
		super.setNight();
		SkinBuilder.setContentBackGround(findViewById(R.id.heard));
		SkinBuilder.setContentBackGround(posts_layout);
		SkinBuilder.setContentBackGround(words_layout);
		SkinBuilder.setContentBackGround(questions_layout);
		SkinBuilder.setTitle(searchEdit);
		SkinBuilder.setContent((TextView) findViewById(R.id.null_text));
		if (SkinBuilder.isNight()) {
			// The night color is the day divider color with a 0x22 alpha prefix in ARGB, so the
			// dividers fade against the dark background.
			findViewById(R.id.line2).setBackgroundColor(Color.parseColor("#22B4CBDF"));
			findViewById(R.id.line3).setBackgroundColor(Color.parseColor("#22B4CBDF"));
			findViewById(R.id.line4).setBackgroundColor(Color.parseColor("#22B4CBDF"));
			findViewById(R.id.line5).setBackgroundColor(Color.parseColor("#22B4CBDF"));
			findViewById(R.id.line6).setBackgroundColor(Color.parseColor("#22B4CBDF"));
			findViewById(R.id.line7).setBackgroundColor(Color.parseColor("#22B4CBDF"));
			findViewById(R.id.line8).setBackgroundColor(Color.parseColor("#22B4CBDF"));
		} else {
			findViewById(R.id.line2).setBackgroundColor(Color.parseColor("#B4CBDF"));
			findViewById(R.id.line3).setBackgroundColor(Color.parseColor("#B4CBDF"));
			findViewById(R.id.line4).setBackgroundColor(Color.parseColor("#B4CBDF"));
			findViewById(R.id.line5).setBackgroundColor(Color.parseColor("#B4CBDF"));
			findViewById(R.id.line6).setBackgroundColor(Color.parseColor("#B4CBDF"));
			findViewById(R.id.line7).setBackgroundColor(Color.parseColor("#B4CBDF"));
			findViewById(R.id.line8).setBackgroundColor(Color.parseColor("#B4CBDF"));
		}
		// Null checks cover a call before initView has created the adapters.
		if (postAdapter != null) {
			postAdapter.notifyDataSetChanged();
		}
		if (wordAdapter != null) {
			wordAdapter.notifyDataSetChanged();
		}

		if (queAdapter != null) {
			queAdapter.notifyDataSetChanged();
		}
		if (historyAdapter != null) {
			historyAdapter.notifyDataSetChanged();
		}
		if (horizontalAdapter != null) {
			horizontalAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * Binds views, creates the five adapters and restores saved history. It also wires the hot-key
	 * click, the close button, the dialog opener and the three more buttons.
	 */
	private void initView() {
	    root_layout = (LinearLayout) findViewById(R.id.root_layout);
	    all_null = (TextView) findViewById(R.id.all_null);
		post_num = (TextView) findViewById(R.id.post_num);
		word_num = (TextView) findViewById(R.id.word_num);
		questions_num = (TextView) findViewById(R.id.questions_num);

		posts_layout = (LinearLayout) findViewById(R.id.posts_layout);
		words_layout = (LinearLayout) findViewById(R.id.words_layout);
		questions_layout = (LinearLayout) findViewById(R.id.questions_layout);

		post_list = (MyListView) findViewById(R.id.post_list);
		words_list = (MyListView) findViewById(R.id.words_list);
		questions_list = (MyListView) findViewById(R.id.questions_list);
		null_list = (ListView) findViewById(R.id.null_list);
		searchEdit = (TextView) findViewById(R.id.search_editText);
		horizontalListView = (HorizontalListView) findViewById(R.id.horizontalListView);
		// The constructor argument picks the content type: 0 is posts, 1 is words, 2 is questions.
		// SearchAdapter uses it to choose the fields, placeholder image and detail screen.
		postAdapter = new SearchAdapter(0);
		post_list.setAdapter(postAdapter);
		wordAdapter = new SearchAdapter(1);
		words_list.setAdapter(wordAdapter);
		queAdapter = new SearchAdapter(2);
		questions_list.setAdapter(queAdapter);
		historyAdapter = new HistoryListAdapter();
		null_list.setAdapter(historyAdapter);
		horizontalAdapter = new HorizontalListAdapter();
		horizontalListView.setAdapter(horizontalAdapter);
		String key_save_String = PreferenceUtil.getInstance().getString("search_key_save", "");
		if (!TextUtils.isEmpty(key_save_String)) {
			// setSearch saves the history with a trailing comma. String.split drops trailing empty
			// strings, so "a,b," restores as exactly ["a","b"].
			String[] array = key_save_String.split(",");
			for (int i = 0; i < array.length; i++) {
				keyString.add(array[i]);
			}
		}
		horizontalListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Reads the tapped keyword from hotkeysList by position and runs the same path as
				// a typed search.
				searchEdit.setText(hotkeysList.get(position).getKeyName());
				setSearch();
			}
		});

		findViewById(R.id.button_right).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		findViewById(R.id.search_editText).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The dialog gets the current text and the live history list; its result comes
				// back through search().
				SearchDialog dialog = new SearchDialog(SearchActivity.this, searchEdit.getText().toString(),
						keyString);
				dialog.setSearchDialogListener(SearchActivity.this);
				dialog.show();
			}
		});
		findViewById(R.id.more1).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// When isMore1 is true the section is already expanded, so this branch fetches the
				// next page. Example: more_p1 goes 1 to 2 on the first fetch, so page 2 is
				// requested, because page 1 is already in item.
				if (isMore1) {
					more_p1 = more_p1 + 1;
					showDialog(getString(R.string.search_string1));
					HttpParameters params = new HttpParameters();
					params.add("action", "search");
					params.add("keywords", searchKey);
					params.add("p", more_p1);
					MApplication.getInstance().request(HttpManager.HttpType.GET, 2043,
							"https://api.knowhub.example/v3.4/?", params, SearchActivity.this);
				} else {
					// First click after a search: the flag flips to true and the section shows all
					// of item's posts. The button stays visible only when the first page held at
					// least 10 posts, which hints that more pages may exist.
					isMore1 = !isMore1;
					if (item.getPosts().size() >= 10) {
						findViewById(R.id.more1).setVisibility(View.VISIBLE);
					} else {
						findViewById(R.id.more1).setVisibility(View.GONE);
					}
					// The adapter now holds item's own posts list, so later pages added by addData
					// go straight into that list.
					postAdapter.setData(item.getPosts());
				}

			}
		});
		findViewById(R.id.more2).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Same two-step expand-then-fetch logic as more1, applied to the words section
				// with more_p2 and request id 2044.
				if (isMore2) {
					more_p2 = more_p2 + 1;
					showDialog(getString(R.string.search_string1));
					HttpParameters params = new HttpParameters();
					params.add("action", "search");
					params.add("keywords", searchKey);
					params.add("p", more_p2);
					MApplication.getInstance().request(HttpManager.HttpType.GET, 2044,
							"https://api.knowhub.example/v3.4/?", params, SearchActivity.this);
				} else {
					isMore2 = !isMore2;
					if (item.getWords().size() >= 10) {
						findViewById(R.id.more2).setVisibility(View.VISIBLE);
					} else {
						findViewById(R.id.more2).setVisibility(View.GONE);
					}
					wordAdapter.setData(item.getWords());
				}
			}
		});

		findViewById(R.id.more3).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Same two-step expand-then-fetch logic as more1, applied to the questions section
				// with more_p3 and request id 2045.
				if (isMore3) {
					more_p3 = more_p3 + 1;
					showDialog(getString(R.string.search_string1));
					HttpParameters params = new HttpParameters();
					params.add("action", "search");
					params.add("keywords", searchKey);
					params.add("p", more_p3);
					MApplication.getInstance().request(HttpManager.HttpType.GET, 2045,
							"https://api.knowhub.example/v3.4/?", params, SearchActivity.this);
				} else {
					isMore3 = !isMore3;
					if (item.getQuestions().size() >= 10) {
						findViewById(R.id.more3).setVisibility(View.VISIBLE);
					} else {
						findViewById(R.id.more3).setVisibility(View.GONE);
					}
					queAdapter.setData(item.getQuestions());
				}
			}
		});
	}

	/**
	 * Cleans the keyword, updates and saves the history, resets paging and sends the main search
	 * (id 2042). An empty keyword only shows a toast and sends nothing.
	 */
	private void setSearch() {
		searchKey = searchEdit.getText().toString().trim().replaceAll("\n", "");
			if (!TextUtils.isEmpty(searchKey)) {
				// An existing entry is removed before being re-added at the front, so repeated
				// keywords move to the top instead of appearing twice.
				if (keyString.contains(searchKey)) {
					keyString.remove(searchKey);// 先删除在添加,主要是让历史数据最新
				}
				keyString.add(0, searchKey);
				// Only one entry is added per call, so removing one is enough. With 20 stored
				// keys, adding a 21st drops the oldest, which is the last one.
				if (keyString.size() > 20) {
					keyString.remove(keyString.size() - 1);
				}
				StringBuffer buffer = new StringBuffer();
				for (int i = 0; i < keyString.size(); i++) {
					buffer.append(keyString.get(i));
					buffer.append(",");
				}
				PreferenceUtil.getInstance().saveString("search_key_save", buffer.toString());
				showDialog(getString(R.string.search_string2));
				page = 1;
				// Restarting the page counters means the first more fetch after a new search asks
				// for page 2 again.
				more_p1 = 1;
				more_p2 = 1;
				more_p3 = 1;
				HttpParameters params = new HttpParameters();
				params.add("action", "search");
				params.add("keywords", searchKey);
				params.add("p", page);
				MApplication.getInstance().request(HttpManager.HttpType.GET, 2042,
						"https://api.knowhub.example/v3.4/?", params, SearchActivity.this);
			} else {
				Utils.toast(R.string.search_string3);
			}
	}

	/**
	 * Shows cached hot keys and recommendations at once when present, passing false so the cache
	 * is not rewritten. The hot-keys request is always sent, so fresh data replaces the cached
	 * list when it arrives.
	 */
	private void initData() {
		String hotkeys = CacheUtil.getInstance().getData("get_hotkeys");
		if (!TextUtils.isEmpty(hotkeys)) {
			setData(hotkeys, false);
		} else {
			// The loading view shown here is removed by both the success and failure branches for
			// 2041.
			loading();
		}
		String get_search_null = CacheUtil.getInstance().getData("get_search_null");
		if (!TextUtils.isEmpty(get_search_null)) {
			setSearchnull(get_search_null, false);
		} else {
			// 用无意义的关键词搜索，获取无结果时展示的推荐列表
			HttpParameters params = new HttpParameters();
			params.add("action", "search");
			params.add("keywords", "hdakshdkasd");
			params.add("p", "1");
			MApplication.getInstance().request(HttpManager.HttpType.GET, 2055,
					"https://api.knowhub.example/v3.4/?", params, this);
		}

		HttpParameters params = new HttpParameters();
		params.add("action", "hotkeys");
		MApplication.getInstance().request(HttpManager.HttpType.GET, 2041,
				"https://api.knowhub.example/v3.4/?", params, this);
	}

	private ListView null_list;
	private TextView searchEdit;

	@Override
	public void search(String key) {
		searchEdit.setText(key);
		setSearch();
	}

	@Override
	public void onSuccess(int id, Object result) {
		switch (id) {
		case 2041:// 获取热门关键词
			removeLoading();
			setData(result.toString(), true);
			break;
		case 2042:// 搜索
			// Clearing the flags makes the next click on each more button expand the new result
			// first rather than fetch a page.
			removeDialog();
			isMore1 = false;
			isMore2 = false;
			isMore3 = false;
			setSearchData(result.toString());
			break;
		case 2043:// 搜索更多1
			removeDialog();
			setMore(result.toString(), 1);
			break;
		case 2044:// 搜索更多2
			removeDialog();
			setMore(result.toString(), 2);
			break;
		case 2045:// 搜索更多3
			removeDialog();
			setMore(result.toString(), 3);
			break;
		case 2055:// 无结果时的推荐列表
			// No dialog is dismissed here, since initData sends this request without calling
			// showDialog.
			setSearchnull(result.toString(), true);
			break;
		default:
			break;
		}

	}

	@Override
	public void onException(int id, Throwable error) {
		switch (id) {
		case 2041:
			removeLoading();
			break;
		case 2042:// 搜索
			removeDialog();
			Utils.toast(R.string.search_string4);
			break;
		case 2043:// 搜索更多1
			removeDialog();
			// Rolls the counter back so the next click retries the same page. Example: more_p1 at
			// 2 becomes 3 for the request and returns to 2 on failure.
			more_p1 = more_p1-1;
			Utils.toast(R.string.search_string5);
			break;
		case 2044:// 搜索更多2
			removeDialog();
			more_p2 = more_p2-1;
			Utils.toast(R.string.search_string5);
			break;
		case 2045:// 搜索更多3
			removeDialog();
			more_p3 = more_p3-1;
			Utils.toast(R.string.search_string5);
			break;
		default:
			break;
		}
	}

	/**
	 * Parses the recommendation list and keeps it only when it has entries, so an empty or
	 * unparsable response leaves the previous list. The cache is written only for network results.
	 */
	private void setSearchnull(String result, boolean isSvave) {
		List<SearchPosts> posts = ParserJson.getInstance().getSearchnull(result);
		if (posts != null && posts.size() > 0) {
			if (isSvave) {
				CacheUtil.getInstance().setData("get_search_null", result);
			}
			hotList = posts;
			historyAdapter.notifyDataSetChanged();
		}
	}

	@Override
	public boolean isValidate() {
		return true;
	}

	boolean isMore1 = false;
	boolean isMore2 = false;
	boolean isMore3 = false;
	int more_p1 = 1, more_p2 = 1, more_p3 = 1;

	/**
	 * Appends one further page to the section chosen by index (1 posts, 2 words, 3 questions). A
	 * null or empty page hides that section's more button instead.
	 */
	public void setMore(String result, int index) {
		List<SearchPosts> posts = ParserJson.getInstance().get_search_more(result, index);
		if (posts != null && posts.size() > 0) {
			if (index == 1) {
				postAdapter.addData(posts);
			}
			if (index == 2) {
				wordAdapter.addData(posts);
			}
			if (index == 3) {
				queAdapter.addData(posts);
			}
		} else {
			if (index == 1) {
				findViewById(R.id.more1).setVisibility(View.GONE);
			}
			if (index == 2) {
				findViewById(R.id.more2).setVisibility(View.GONE);
			}
			if (index == 3) {
				findViewById(R.id.more3).setVisibility(View.GONE);
			}
		}
	}

	/**
	 * Switches from the start view to the results view, fills each section and updates the count
	 * labels. A null parse result changes nothing.
	 */
	private void setSearchData(String data) {
		SearchItem search = ParserJson.getInstance().get_search(data);
		if (search != null) {
			findViewById(R.id.layout1).setVisibility(View.GONE);
			findViewById(R.id.layout2).setVisibility(View.VISIBLE);
			item = search;
			// A section counts as absent only when its list is null; the null layout is shown only
			// when all three lists are null.
			if (item.getPosts() == null && item.getWords() == null && item.getQuestions() == null) {
				findViewById(R.id.layout2).setVisibility(View.GONE);
				findViewById(R.id.null_layout).setVisibility(View.VISIBLE);
			} else {
				findViewById(R.id.layout2).setVisibility(View.VISIBLE);
				all_null.setVisibility(View.VISIBLE);
				// Requires all three count strings to be integers, or Integer.valueOf throws.
				// Example: "12", "3" and "0" give a total of 15.
				int num = Integer.valueOf(item.getPost_num()) + Integer.valueOf(item.getWords_num())
						+ Integer.valueOf(item.getQuestion_num());
				all_null.setText("［" + searchEdit.getText().toString() + "］共有" + num
						+ getString(R.string.search_string6));
				findViewById(R.id.null_layout).setVisibility(View.GONE);
				if (item.getPosts() == null) {
					posts_layout.setVisibility(View.GONE);
				} else {
					List<SearchPosts> list = new ArrayList<SearchPosts>();
					// More than three results show only the first three in a new list, and the
					// more button expands to the full list.
					if (item.getPosts().size() > 3) {
						findViewById(R.id.more1).setVisibility(View.VISIBLE);
						list.addAll(item.getPosts().subList(0, 3));
					} else {
						findViewById(R.id.more1).setVisibility(View.GONE);
						// With three or fewer results the adapter gets item's list itself and no
						// more button is shown.
						list = item.getPosts();
					}
					posts_layout.setVisibility(View.VISIBLE);
					postAdapter.setData(list);
				}
				if (item.getWords() == null) {
					words_layout.setVisibility(View.GONE);
				} else {
					List<SearchPosts> list = new ArrayList<SearchPosts>();
					if (item.getWords().size() > 3) {
						findViewById(R.id.more2).setVisibility(View.VISIBLE);
						list.addAll(item.getWords().subList(0, 3));
					} else {
						findViewById(R.id.more2).setVisibility(View.GONE);
						list = item.getWords();
					}
					wordAdapter.setData(list);
					words_layout.setVisibility(View.VISIBLE);
				}
				if (item.getQuestions() == null) {
					questions_layout.setVisibility(View.GONE);
				} else {
					List<SearchPosts> list = new ArrayList<SearchPosts>();
					if (item.getQuestions().size() > 3) {
						findViewById(R.id.more3).setVisibility(View.VISIBLE);
						list.addAll(item.getQuestions().subList(0, 3));
					} else {
						findViewById(R.id.more3).setVisibility(View.GONE);
						list = item.getQuestions();
					}

					questions_layout.setVisibility(View.VISIBLE);
					queAdapter.setData(list);
				}
			}
			// A count label is written only when its value is non-empty and not "0"; otherwise the
			// label keeps its earlier text.
			if (!TextUtils.isEmpty(item.getPost_num()) && !item.getPost_num().equals("0"))
				post_num.setText(item.getPost_num());
			if (!TextUtils.isEmpty(item.getWords_num()) && !item.getWords_num().equals("0"))
				word_num.setText(item.getWords_num());
			if (!TextUtils.isEmpty(item.getQuestion_num()) && !item.getQuestion_num().equals("0"))
				questions_num.setText(item.getQuestion_num());
		}
	}

	/**
	 * Parses hot keys and replaces the list only when entries exist. isSave is true only for
	 * network data, so cached data is not written back.
	 */
	private void setData(String data, boolean isSave) {
		List<HotkeysItem> hotkeysItems = ParserJson.getInstance().get_hotkeys(data);
		if (hotkeysItems != null && hotkeysItems.size() > 0) {
			if (isSave) {
				CacheUtil.getInstance().setData("get_hotkeys", data);
			}
			hotkeysList = hotkeysItems;
			horizontalAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * Shows hot keywords in the horizontal strip, reading hotkeysList at bind time, so replacing
	 * the field and notifying is enough to refresh.
	 */
	class HorizontalListAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return hotkeysList.size();
		}

		@Override
		public Object getItem(int position) {
			return hotkeysList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Standard holder reuse: inflate once, then recover the holder from the view's tag
			// when the view is recycled.
			ViewHolder holder = null;
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = LayoutInflater.from(SearchActivity.this).inflate(R.layout.hotkeys_list_item, null);
				holder.tv_title = (TextView) convertView.findViewById(R.id.tv_title);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			HotkeysItem item = hotkeysList.get(position);
			holder.tv_title.setText(item.getKeyName());
			// The background is set on every bind, so a recycled view always matches the current
			// night mode.
			if (SkinBuilder.isNight()) {
				holder.tv_title.setBackgroundResource(R.drawable.solid_rectangle_black_r4);
			} else {
				holder.tv_title.setBackgroundResource(R.drawable.solid_rectangle_white_r4);
			}
			return convertView;
		}

		public class ViewHolder {
			public TextView tv_title;
		}
	}

	/**
	 * Lists the recommendation entries in hotList, choosing the icon, title and target screen by
	 * each entry's searchType.
	 */
	class HistoryListAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return hotList.size();
		}

		@Override
		public Object getItem(int position) {
			return hotList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = LayoutInflater.from(SearchActivity.this).inflate(R.layout.history_list_item, null);
				holder.tv_title = (TextView) convertView.findViewById(R.id.tv_title);
				holder.icon = (ImageView) convertView.findViewById(R.id.icon);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			final SearchPosts item = hotList.get(position);
			SkinBuilder.setContent(holder.tv_title);
			// Any searchType other than "posts" or "words" is treated as a question.
			if (item.getSearchType().equals("posts")) {
				holder.icon.setImageResource(R.mipmap.search_wenzhang);
				holder.tv_title.setText(item.getPost_title());
			} else if (item.getSearchType().equals("words")) {
				holder.icon.setImageResource(R.mipmap.search_baike);
				holder.tv_title.setText(item.getWords_name());
			} else {
				holder.icon.setImageResource(R.mipmap.search_tiezi);
				holder.tv_title.setText(item.getQ_title());
			}

			// A new listener is set on every bind, so a recycled row opens the entry it currently
			// shows.
			convertView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if (item.getSearchType().equals("posts")) {
						Intent inten = new Intent(SearchActivity.this, DetailActivity.class);
						inten.putExtra("id", item.getID());
						startActivity(inten);

					} else if (item.getSearchType().equals("words")) {
						Intent inten = new Intent(SearchActivity.this, WikiDetailActivity.class);
						// Word entries open by word name with an empty id, as in SearchAdapter.
						inten.putExtra("id", "");
						inten.putExtra("word", item.getWords_name());
						startActivity(inten);
					} else {
						Intent inten = new Intent(SearchActivity.this, AskDetailActivity.class);
						inten.putExtra("id", item.getId());
						startActivity(inten);
					}
				}
			});
			return convertView;
		}

		public class ViewHolder {
			public TextView tv_title;

			public ImageView icon;
		}
	}

	/**
	 * Backs one result section. type picks the fields and target screen, and newList holds the
	 * rows shown.
	 */
	private class SearchAdapter extends BaseAdapter {

		public class ViewHolder {
			public TextView posts_title;
			public ImageView relate_posts_image;
			public LinearLayout layout1;
			public View line;
		}

		List<SearchPosts> newList = new ArrayList<SearchPosts>();
		int type = 0;

		SearchAdapter(int type) {
			this.type = type;
		}

		/**
		 * Replaces the reference rather than copying, so later addData calls append into whatever
		 * list was passed here.
		 */
		void setData(List<SearchPosts> newList) {
			this.newList = newList;
			notifyDataSetChanged();
		}

		public void addData(List<SearchPosts> newList) {
			this.newList.addAll(newList);
			notifyDataSetChanged();
		}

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
		public View getView(int position, View convertView, ViewGroup parent) {

			ViewHolder holder;
			if (convertView == null) {

				holder = new ViewHolder();
				convertView = LayoutInflater.from(SearchActivity.this).inflate(R.layout.relate_posts_item, null);
				holder.posts_title = (TextView) convertView.findViewById(R.id.relate_posts_title);
				holder.relate_posts_image = (ImageView) convertView.findViewById(R.id.relate_posts_image);
				holder.layout1 = (LinearLayout) convertView.findViewById(R.id.layout1);
				holder.line = convertView.findViewById(R.id.line);
				convertView.setTag(holder);

			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			// Skin and background are reapplied on every bind, which is what lets setNight refresh
			// rows just by notifying.
			SkinBuilder.setContentBackGround(convertView);
			SkinBuilder.setTitle(holder.posts_title);
			if (SkinBuilder.isNight()) {
				holder.layout1.setBackgroundResource(R.drawable.solid_rectangle_black_r4);
				holder.line.setBackgroundResource(R.drawable.stroke_rectangle_white_r4);
			} else {
				holder.line.setBackgroundResource(R.drawable.stroke_rectangle_linegrey_r4);
				holder.layout1.setBackgroundResource(R.drawable.solid_rectangle_white_r4);
			}
			final SearchPosts item = newList.get(position);
			if (type == 0) {
				holder.posts_title.setText(item.getPost_title());
				MApplication.setImage(item.getPost_thumbnail(), holder.relate_posts_image,
						R.mipmap.defalult_news_bg_samll);
			} else if (type == 1) {
				holder.posts_title.setText(item.getWords_name());
				MApplication.setImage(item.getThumbnail(), holder.relate_posts_image, R.mipmap.defalult_baike);
			} else {
				holder.posts_title.setText(item.getQ_title());
				MApplication.setImage(item.getThumbnail(), holder.relate_posts_image, R.mipmap.q);
			}

			// item is captured per bind, so the click opens the row's current entry even after the
			// view is recycled.
			convertView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if (type == 0) {
						Intent inten = new Intent(SearchActivity.this, DetailActivity.class);
						inten.putExtra("id", item.getID());
						startActivity(inten);

					} else if (type == 1) {
						Intent inten = new Intent(SearchActivity.this, WikiDetailActivity.class);
						inten.putExtra("id", "");
						inten.putExtra("word", item.getWords_name());
						startActivity(inten);
					} else {
						Intent inten = new Intent(SearchActivity.this, AskDetailActivity.class);
						inten.putExtra("id", item.getId());
						startActivity(inten);
					}
				}
			});

			return convertView;
		}

	}

}
