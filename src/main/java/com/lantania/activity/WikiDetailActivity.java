/*
 * Shows one wiki entry, fetched by the word passed in the starting Intent. onCreate sends request
 * 2026. The 2026 success handler stores the parsed entry in item, writes its sections into the web
 * view as HTML blocks, and fills the related-word strip, the comment badge and the favourite icon.
 * The contents menu, sharing, commenting and the word popup all read item, so each waits for that
 * load before it does anything. Replies come back through onSuccess or onException, chosen by
 * request id: 2015 for posting a comment and 2026 for loading the entry.
 */
package com.lantania.activity;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LayoutAnimationController;
import android.webkit.WebView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.lantania.R;
import com.lantania.base.BaseActivity;
import com.lantania.base.MApplication;
import com.lantania.base.RefreshLoadingListener;
import com.lantania.bean.Detail_post_words;
import com.lantania.bean.PinglunItem;
import com.lantania.bean.WikiDetailItem;
import com.lantania.bean.wiki_atts_item;
import com.lantania.bean.wiki_menu_item;
import com.lantania.dialog.AnswersReplyDialog;
import com.lantania.dialog.AnswersReplyDialog.AnswersReplyListener;
import com.lantania.dialog.MSDialog;
import com.lantania.dialog.OnTextChanged;
import com.lantania.network.HttpManager.HttpType;
import com.lantania.network.HttpParameters;
import com.lantania.network.MCallback;
import com.lantania.network.ParserJson;
import com.lantania.utils.LogUtil;
import com.lantania.utils.SkinBuilder;
import com.lantania.utils.Utils;
import com.lantania.utils.preference.PreferenceUtil;
import com.lantania.view.DetialWebView;
import com.lantania.view.DetialWebView.UrlLoadingListener;
import com.lantania.view.HorizontalListView;
import com.lantania.view.LoadingView;

import java.util.ArrayList;
import java.util.List;

/**
 * Acts as the network callback for its own requests and as the web view's listener for taps on
 * word links inside the rendered page.
 */
public class WikiDetailActivity extends BaseActivity implements MCallback,
		UrlLoadingListener {

	private DetialWebView webView;
	private String word;
	/**
	 * Stays null until a 2026 response with attachments arrives; every feature that reads the
	 * entry checks this field or runs only after that response.
	 */
	private WikiDetailItem item;
	private HorizontalListView hListView;
	private WordAdapter adapter;
	private ImageView shoucang;
	private AnimationDrawable animation;
	/**
	 * Favourite state as this screen believes it, seeded from has_fav on load and flipped on each
	 * tap of the star.
	 */
	private boolean isFav = false;
	private int page = 1;
	private LoadingView loadingView;
	private TextView btn_detail;
	private TextView pinglun_num;
	private LinearLayout rl_wiki;
	private TextView tv_wiki_title;
	private TextView tv_wiki_describe;
	private ListView mulu_list;
	private String post_id;
	private TextView num_text;
	ImageView null_img;
	LinearLayout null_post;
	/**
	 * Number of times the contents hint has been dismissed, read once when the views are set up.
	 */
	int num;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.wiki_detail_layout);
		replyContent = null;
		// replyContent is static, so a draft left by another instance is cleared whenever this
		// screen is created.
		word = getIntent().getStringExtra("word");
		
		// Used for favourites and the comments page until the load replaces it with the entry's
		// own id.
		post_id =  getIntent().getStringExtra("id");
		initView();
		num_text.setText(word);
		loadingView = (LoadingView) findViewById(R.id.loadingView);
		loadingView.setVisibility(View.VISIBLE);
		loadingView.loading();
		
		// The same parameters are rebuilt in the 2026 retry path of onException, so a change here
		// must be copied there.
		HttpParameters parameters = new HttpParameters();
		parameters.add("action", "wiki");
		parameters.add("words", word);
		parameters.add("viewbigpic", "1");
		parameters.add("enlarge", "1");
		parameters.add("uid", PreferenceUtil.getInstance().getString("user_id", ""));
		MApplication.getInstance().request(HttpType.GET, 2026,
				"https://api.app.example/v3.4/?", parameters, this);
	}
	@Override
	protected void onResume() {
		super.onResume();
		// Runs on every resume so the comment box hint matches any draft kept while the user was
		// on another screen.
		setcaogao();
		SkinBuilder.setHeardBackGround(findViewById(R.id.heard));
		SkinBuilder.setHeardBackGround(findViewById(R.id.footer));
		SkinBuilder.setTitle(num_text);
		// Night mode paints the empty-state view, the root and the comment box dark; otherwise
		// they get the light grey background.
		if(SkinBuilder.isNight()){
			findViewById(R.id.null_post).setBackgroundColor(Color.parseColor("#151618"));
			findViewById(R.id.root_layout).setBackgroundColor(Color.parseColor("#151618"));
			findViewById(R.id.pinglun2).setBackgroundResource(R.drawable.solid_rectangle_black_r20);
		}else{
			findViewById(R.id.null_post).setBackgroundColor(Color.parseColor("#FAFAFA"));
			findViewById(R.id.root_layout).setBackgroundColor(Color.parseColor("#FAFAFA"));
			findViewById(R.id.pinglun2).setBackgroundResource(R.drawable.solid_rectangle_grey1_r20);
		}
		SkinBuilder.setContent((TextView)findViewById(R.id.null_text));
	}
	private void initView() {
		null_img = (ImageView)findViewById(R.id.null_img);

		// The hint shows while the stored count is 0 or 1. Starting from 0, one dismissal saves 1
		// and the hint is still shown next time; a second dismissal saves 2 and hides it from then
		// on.
		num = PreferenceUtil.getInstance().getInt("detail_mulu_tongzhi_num", 0);
		if(num >1){
			findViewById(R.id.mulu_tishi).setVisibility(View.GONE);
		}else{
			findViewById(R.id.mulu_tishi).setVisibility(View.VISIBLE);
		}
		findViewById(R.id.pinglun2).setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View arg0) {
				setReplyEdit();
			}
		});
		text_ed = (TextView)findViewById(R.id.text_ed);
		final LinearLayout mulu_tishi= (LinearLayout)findViewById(R.id.mulu_tishi);
		mulu_tishi.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View arg0) {
				// Saves num+1 from the value read at setup, so repeated taps on one screen store
				// the same number.
				PreferenceUtil.getInstance().saveInt("detail_mulu_tongzhi_num",num+1);
				findViewById(R.id.mulu_tishi).setVisibility(View.GONE);
			}
		});
		findViewById(R.id.back).setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						finish();
					}
				});
		
		findViewById(R.id.pinglun).setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Clearing the reference means a comment reply arriving later will not dismiss
				// this sheet.
				dialog =null;
				Intent intent = new Intent(WikiDetailActivity.this,PinglunActivity.class);
				intent.putExtra("id", post_id);
				startActivity(intent);
			}
		});
		
		findViewById(R.id.send_icon).setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// Opening the contents also counts as dismissing the hint; setMUlu does nothing
				// until the entry has loaded.
				PreferenceUtil.getInstance().saveInt("detail_mulu_tongzhi_num",num+1);
				findViewById(R.id.mulu_tishi).setVisibility(View.GONE);
				setMUlu();
			}
		});
		findViewById(R.id.share_image).setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							// Sharing needs the loaded entry, as in DetailActivity.
							if (item == null) return;
							MSDialog dialog = new MSDialog(WikiDetailActivity.this);
							// Title, summary, thumbnail and link all come from the loaded entry.
							dialog.setShare(item.getTheWiki().getWords_name(), item.getTheWiki().getSummary(), item.getTheWiki().getSmallthumbnail(), item.getTheWiki().getWiki_permalink());
							dialog.setOnShareDataChangedListener(new OnTextChanged() {
								@Override
								public void onTextChanged(int size) {
									webView.refreshSize();
								}

								@Override
								public void onNightModeChanged(boolean isOpen) {
									// Re-runs onResume to repaint the skinned views and reloads
									// the web text in the new colours.
									onResume();
									webView.refreshText();
								}
							});
							dialog.show();
						}
					});
		shoucang = (ImageView) findViewById(R.id.shoucang);
		num_text = (TextView)findViewById(R.id.num_text);
		null_post = (LinearLayout) findViewById(R.id.null_post);
		hListView = (HorizontalListView) findViewById(R.id.horizontalListView);
		pinglun_num = (TextView) findViewById(R.id.pinglun_num);
		webView = (DetialWebView) findViewById(R.id.show_detail_WebView);
		webView.setUrlLoadingListener(this);
		shoucang.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						if (MApplication.isLogin(WikiDetailActivity.this)) {
							
									// The animation is chosen from the state before the toggle, so
									// an unfavourite plays the cancel animation.
									if(isFav){
										shoucang.setImageResource(R.drawable.animation_shoucang_quxiao);
									}else{
										shoucang.setImageResource(R.drawable.animation_shoucang);
									}
									animation = (AnimationDrawable) shoucang.getDrawable();
									animation.start();
							// The flag flips at once without waiting for the server. Replies to
							// 2010 and 2011 reach the default branch of onSuccess and onException,
							// so nothing reverts the flag if they fail.
							if (isFav) {
								isFav = false;
								HttpParameters parameters = new HttpParameters();
								parameters.add("action", "fav_cancel");
								parameters.add("object_id",post_id);
								parameters.add("type",  "words");
								parameters.add("uid", PreferenceUtil.getInstance().getString("user_id", ""));
								MApplication.getInstance().request(HttpType.GET,2010, "https://api.app.example/v3.4/?",parameters, WikiDetailActivity.this);
							} else {
								isFav = true;
								HttpParameters parameters = new HttpParameters();
								parameters.add("action", "fav");
								parameters.add("object_id", post_id);
								parameters.add("type", "words");
								parameters.add("uid", PreferenceUtil.getInstance().getString("user_id", ""));
								MApplication.getInstance().request(HttpType.GET,2011, "https://api.app.example/v3.4/?", parameters, WikiDetailActivity.this);
							}
							// After 440 ms the animation stops, a toast reports the new state and
							// the static icon for it is set.
							new Handler().postDelayed(new Runnable() {
								@Override
								public void run() {
									if (animation != null) {
										animation.stop();
										animation = null;
									}
									if (isFav) {
										
										Utils.toast(R.string.fav_string);
										shoucang.setImageResource(R.mipmap.shoucang_13);
									} else {
										Utils.toast(R.string.fav_string1);
										shoucang.setImageResource(R.mipmap.shoucang_1);
									}
								}
							}, 440);
						}
					}
				});

		tv_wiki_title = (TextView) findViewById(R.id.tv_wiki_title);
		mulu_list = (ListView) findViewById(R.id.mulu_list);
		btn_detail = (TextView) findViewById(R.id.btn_detail);
		tv_wiki_describe = (TextView) findViewById(R.id.tv_wiki_describe);
		rl_wiki = (LinearLayout) findViewById(R.id.rl_wiki);
		findViewById(R.id.mulu_layout).setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				findViewById(R.id.send_icon).setVisibility(View.VISIBLE);
				findViewById(R.id.mulu_layout).setVisibility(View.GONE);
				
			}
		});
		findViewById(R.id.iv_close).setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				rl_wiki.setVisibility(View.GONE);
			}
		});
		
		// Consumes clicks on the footer so they don't fall through
		findViewById(R.id.footer).setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
			}
		});
		
		findViewById(R.id.mulu_close).setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				findViewById(R.id.send_icon).setVisibility(View.VISIBLE);
				findViewById(R.id.mulu_layout).setVisibility(View.GONE);
			}
		});
	}

	AnswersReplyDialog dialog;
	/**
	 * Static, so one draft is shared by every instance of this screen, including those opened from
	 * related words.
	 */
	public static String replyContent;
	String pinglun_str;
	/**
	 * 回复
	 */
	private void setReplyEdit() {
		// 点击回复弹出对话框
		setReplyDialog();
	}

	/**
	 * 回复对话框
	 */
	private void setReplyDialog() {
		// Only one reply sheet is kept; an earlier one is closed before a new one is built with
		// the current draft.
		if (dialog != null) {
			dialog.dismiss();
		}
		dialog = new AnswersReplyDialog(WikiDetailActivity.this, replyContent, null, new AnswersReplyListener() {

					@Override
					public void tupian(String replyContent) {
						WikiDetailActivity.replyContent = replyContent;
						// 点击添加图片
					}

					@Override
					public void fabu(String replyContent) {
						WikiDetailActivity.replyContent = replyContent;
						// The draft is stored before this check, so text typed by a user who fails
						// it is kept as a draft.
						if (MApplication.isBound(WikiDetailActivity.this))
							setFabu();

					}

					@Override
					public void dismiss(String replyContent) {
						WikiDetailActivity.replyContent = replyContent;
						setcaogao();
					}

					@Override
					public void bianjitupian(int position) {

					}
				});
		dialog.showadd_img();
		dialog.show();

	}
	
	/**
	 * Blocks a second post while one is in flight. Only the 2015 branches of onSuccess and
	 * onException set it back to true.
	 */
	boolean canSubmit = true;
	TextView text_ed;
	/**
	 * 发布
	 */
	private void setFabu() {
		// 点击发布
		if (canSubmit && item != null &&!TextUtils.isEmpty(replyContent)) {
			// With no connection a toast is shown and canSubmit stays true, so the user can retry.
			if (!Utils.checkConnection(WikiDetailActivity.this))
				Utils.toast(R.string.ask_detail_string2);
			else {
				Utils.toast(R.string.add_ask_ing);
				canSubmit = false;
				HttpParameters parameters = new HttpParameters();
				parameters.add("action", "pub_comment");
				// This posts against the id from the loaded entry, so nothing is sent before a
				// successful 2026 response with attachments.
				parameters.add("object_id", item.getTheWiki().getId());
				parameters.add("type", "baike");
				parameters.add("uid", PreferenceUtil.getInstance().getString("user_id",null));
				parameters.add("content", replyContent);
				MApplication.getInstance().request(HttpType.POST, 2015,
						"https://api.app.example/v3.4/?", parameters, this);
			}
		}
	}
	/**
	 * 草稿 
	 */
	private void setcaogao() {
		// Resets the comment box to the grey hint, then switches to the red draft text when a
		// draft is held.
		text_ed.setText(R.string.ask_detail_string1);
		text_ed.setTextColor(Color.parseColor("#b2b4b6"));
		LogUtil.getInstance().e("setcaogao = "+replyContent);
		if (!TextUtils.isEmpty(replyContent)) {
			text_ed.setText(R.string.ask_detail_string4);
			text_ed.setTextColor(Color.parseColor("#FF0000"));
		}
	}
	private void setMUlu() {
		// Shows the contents panel in place of the contents button, listing the entry's menu
		// items.
		if(item!= null){
			findViewById(R.id.send_icon).setVisibility(View.GONE);
			findViewById(R.id.mulu_layout).setVisibility(View.VISIBLE);
			mulu_list.setAdapter(new FragmentAdapter(item.getWiki_menu()));
			Animation animation = AnimationUtils.loadAnimation(this,R.anim.list_anim);
			LayoutAnimationController lac = new LayoutAnimationController(animation);
			lac.setOrder(LayoutAnimationController.ORDER_NORMAL);
			// The delay is a fraction of the animation's length, so each row starts half an
			// animation after the previous one.
			lac.setDelay(0.5f);  //设置动画之间间隔时间
			mulu_list.setLayoutAnimation(lac);
		}
	}

	@Override
	public boolean isValidate() {
		return true;
	}
	
	class WordAdapter extends BaseAdapter {
		List<Detail_post_words> words = new ArrayList<Detail_post_words>();

		public WordAdapter(List<Detail_post_words> post_words_card) {
			// The list is used directly rather than copied, so getCount fails if the entry has no
			// related words and this is null.
			words = post_words_card;
		}

		@Override
		public int getCount() {
			return words.size();
		}

		@Override
		public Object getItem(int position) {
			return words.get(position);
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
				convertView = LayoutInflater.from(WikiDetailActivity.this).inflate(R.layout.word_text, null);
				holder.text = (TextView) convertView.findViewById(R.id.text);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			final Detail_post_words word = words.get(position);
			SkinBuilder.setTitle(holder.text);
			// The skin is applied on every bind, so recycled rows pick up the current day or night
			// theme.
			if(SkinBuilder.isNight()){
				 holder.text.setBackgroundResource(R.drawable.solid_rectangle_black_r20);
			}else{
				 holder.text.setBackgroundResource(R.drawable.solid_rectangle_white_r20);
			}
			
			holder.text.setText(word.getWords_name());
			holder.text.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// Each related word opens a new instance of this screen on top, passing the
					// word and its id.
					Intent intent = new Intent(WikiDetailActivity.this,WikiDetailActivity.class);
					intent.putExtra("id", word.getId());
					intent.putExtra("word", word.getWords_name());
					startActivity(intent);
				}
			});
			return convertView;
		}
		public class ViewHolder {
			public TextView text;
		}
	}
	private class FragmentAdapter extends BaseAdapter {
		List<wiki_menu_item> newList = new ArrayList<wiki_menu_item>();
		public FragmentAdapter(List<wiki_menu_item> relate_posts) {
			newList = relate_posts;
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
			ViewHolder holder = null;
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = LayoutInflater.from(WikiDetailActivity.this).inflate(R.layout.wiki_menu_item, null);
				holder.menu_name = (TextView) convertView.findViewById(R.id.menu_name);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			if(SkinBuilder.isNight()){
				holder.menu_name.setBackgroundResource(R.drawable.solid_rectangle_black_r25);
			}else{
				holder.menu_name.setBackgroundResource(R.drawable.solid_rectangle_white_r25);
			}
	        SkinBuilder.setTitle(holder.menu_name);
			final wiki_menu_item item = newList.get(position);
			// A menu item with index 2 and title "History" is shown as "2.History".
			holder.menu_name.setText(item.getIndex()+"."+item.getTitle());
			holder.menu_name.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// Passes an id such as "t2" to the page's scrollIndex function, the same form
					// as the div ids built in the 2026 handler.
					webView.loadUrl("javascript:scrollIndex('t"+item.getIndex()+"')");
					findViewById(R.id.send_icon).setVisibility(View.VISIBLE);
					findViewById(R.id.mulu_layout).setVisibility(View.GONE);
				}
			});
			// Tapping the row outside its label closes the panel without scrolling.
			convertView.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					findViewById(R.id.send_icon).setVisibility(View.VISIBLE);
					findViewById(R.id.mulu_layout).setVisibility(View.GONE);
				}
			});
			return convertView;
		}

		public class ViewHolder {
			public TextView menu_name;
		}
	}

	@Override
	public void onSuccess(int requestId, Object response) {
		switch (requestId) {
		case 2015:
			// Re-enabled before parsing, so a reply the parser rejects still lets the user post
			// again.
			canSubmit = true;
			PinglunItem  pinglunItem  = ParserJson.getInstance().getpub_comment(response.toString());
			// The comment icon drops the sheet, and may be tapped before the answer comes.
			if (dialog != null) {
				dialog.dismiss();
			}
			// When parsing gives null, the sheet is closed but the draft is kept, and the comments
			// page is not opened.
			if(pinglunItem!=null){
				dialog =null;
				if(!TextUtils.isEmpty(pinglun_str)){
					// pinglun_str holds the count, such as "4": it and the badge become 5.
					pinglun_str = String.valueOf(Integer.parseInt(pinglun_str)+1);
					pinglun_num.setText(pinglun_str);
					pinglun_num.setVisibility(View.VISIBLE);
				}else {
					// pinglun_str is null when the load showed no badge (count empty or "0"), so
					// the first comment sets it to 1.
					pinglun_str = "1";
					pinglun_num.setText(pinglun_str);
					pinglun_num.setVisibility(View.VISIBLE);
				}
				// Clearing the draft before setcaogao puts the grey hint back in the box.
				replyContent = "";
				setcaogao();
				Intent intent = new Intent(WikiDetailActivity.this,PinglunActivity.class);
				intent.putExtra("id", post_id);
				startActivity(intent);
			}
			break;
		case 2026:
			// The loading view is hidden for every response, even when parsing fails and nothing
			// else is shown.
			loadingView.setVisibility(View.GONE);
			loadingView.removeLoading();
			WikiDetailItem item2 = ParserJson.getInstance().get_wiki_detail(response.toString());
			if(item2!= null){
				// A parsed entry without attachments shows the empty-state view, and item stays
				// null.
				if( item2.getWiki_atts() == null){
					findViewById(R.id.null_post).setVisibility(View.VISIBLE);
				}else{
					findViewById(R.id.send_icon).setVisibility(View.VISIBLE);
					item = item2;
					// Later favourite and comment-page requests use the id the server returned,
					// not the one from the Intent.
					post_id = item.getTheWiki().getId();
					StringBuilder sb = new StringBuilder();
					for(int i = 0;i<item.getWiki_atts().size();i++){
						 wiki_atts_item words_item = item.getWiki_atts().get(i);
						 String title = words_item.getWords_title();
						 String content = words_item.getWords_content();
						 StringBuilder sbTitle = new StringBuilder();
						 // Each attachment becomes a block with id t1, t2, and so on in list
						 // order, with its bold title followed by its HTML content.
						 sbTitle.append("<div id='t"+(i+1)+"'>").append("<p> <b>").append(title).append("</b></p>").append(" <p></p> </div>");
						 sbTitle.append(content);
						 sb.append(sbTitle);
					}
					webView.setText(sb.toString());
					adapter = new WordAdapter(item.getWiki_cards());
					hListView.setAdapter(adapter);
					hListView.setVisibility(View.VISIBLE);
					
					// A count of "0" or an empty count hides the badge and leaves pinglun_str
					// unset.
					if(!TextUtils.isEmpty(item.getTheWiki().getComment_count())&&!item.getTheWiki().getComment_count().equals("0")){
						pinglun_num.setText(item.getTheWiki().getComment_count());
						pinglun_str = item.getTheWiki().getComment_count();
						pinglun_num.setVisibility(View.VISIBLE);
					}else{
						pinglun_num.setVisibility(View.GONE);
					}
					// Only "0" means not favourited; any other value shows the filled star.
					if(item.getTheWiki().getHas_fav().equals("0")){
						isFav = false;
						shoucang.setImageResource(R.mipmap.shoucang_1);
					}else{
						isFav = true;
						shoucang.setImageResource(R.mipmap.shoucang_13);
					}
				}
			}
			break;
		default:
			break;
		}
	}
	@Override
	public void onException(int requestId, Throwable error) {
		switch (requestId) {
		case 2015:
			canSubmit = true;
			Utils.toast(R.string.fav_string2);
			break;
		case 2026:
			// The loading view offers a retry that sends request 2026 again with the same
			// parameters as onCreate.
			loadingView.nullLoading(new RefreshLoadingListener(){
				@Override
				public void refreshLoading() {
					HttpParameters parameters = new HttpParameters();
					parameters.add("action", "wiki");
					parameters.add("words", word);
					parameters.add("viewbigpic", "1");
					parameters.add("enlarge", "1");
					parameters.add("uid", PreferenceUtil.getInstance().getString("user_id", ""));
					MApplication.getInstance().request(HttpType.GET, 2026,
							"https://api.app.example/v3.4/?", parameters, WikiDetailActivity.this);
				}
			});
			break;
		default:
			break;
		}
	}

	@Override
	public void loading(String strURL, WebView view) {

	}

	@Override
	public void showWiki(final String wikiName) {
		// The popup is shown before the card is looked up. It also appears when the name has no
		// matching card, and then has no description and its button does nothing.
		if(rl_wiki.getVisibility()!= View.VISIBLE){
			rl_wiki.setVisibility(View.VISIBLE);
		}
		rl_wiki.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				rl_wiki.setVisibility(View.GONE);
			}
		});
		// item is set in the 2026 handler just before webView.setText, which is the only place
		// this screen fills the page.
		final List<Detail_post_words> post_words_card = item.getWiki_cards();
		tv_wiki_title.setText(wikiName);
		tv_wiki_describe.setText("");
		// Dropping the old listener keeps the button from opening a word chosen on an earlier tap.
		btn_detail.setOnClickListener(null);
		if(post_words_card== null||post_words_card.isEmpty()){
			return;
		}else{
			for(final Detail_post_words wm:post_words_card){
				// The match ignores case and stops at the first card with that name.
				if(wikiName.equalsIgnoreCase(wm.getWords_name())){
					tv_wiki_describe.setText(wm.getSummary());
					btn_detail.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							rl_wiki.setVisibility(View.GONE);
							Intent intent = new Intent(WikiDetailActivity.this,WikiDetailActivity.class);
							intent.putExtra("word", wikiName);
							intent.putExtra("id", wm.getId());
							startActivity(intent);
						}
					});
					break;
				}
			}
		}
	}
}
