/*
 * Shows one comment with its replies and lets the user like them or reply. onCreate sends a GET
 * request tagged 2047 for the comment, onSuccess fills the header views and hands the parsed
 * replies to HuifuAdapter through huifuList, and onException offers a retry that sends the same
 * request again. A like on the comment or on a reply sends a request tagged 2014 that onSuccess
 * ignores, updates the local item at once and plays setZanAnimation. Replies go through
 * ReplyEditDialog, which the `is` flag keeps to one open dialog at a time, and each posted reply
 * is appended to huifuList.
 */
package com.lantania.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.lantania.R;
import com.lantania.activity.ask.AskDetailActivity;
import com.lantania.base.BaseActivity;
import com.lantania.base.MApplication;
import com.lantania.base.RefreshLoadingListener;
import com.lantania.bean.PinglunItem;
import com.lantania.bean.ReplysItem;
import com.lantania.dialog.ReplyEditDialog;
import com.lantania.network.HttpManager;
import com.lantania.network.HttpParameters;
import com.lantania.network.MCallback;
import com.lantania.network.ParserJson;
import com.lantania.utils.LogUtil;
import com.lantania.utils.SkinBuilder;
import com.lantania.utils.Utils;
import com.lantania.utils.preference.PreferenceUtil;
import com.lantania.view.MyListView;
import com.lantania.view.PostSourceView;

import java.util.ArrayList;
import java.util.List;

public class PinglunDetailActivity extends BaseActivity implements MCallback {
	/**
	 * Read from the "id" extra; it is both the comment loaded by comment_view and the reply target
	 * of the pinglun2 footer.
	 */
	private String comment_id;
	/**
	 * Id passed to whichever detail activity the postSourceView click opens.
	 */
	private String Object_id;
	/**
	 * An empty title hides postSourceView; otherwise it is the source caption and, for the wiki
	 * target, the "word" extra.
	 */
	private String title;
	/**
	 * Picks the target activity on a postSourceView click: "post", "answer", or anything else for
	 * the wiki page.
	 */
	private String type;
	private String url;
	private ImageView user_avatar;
	private TextView pinglun_name;
	private TextView pingl_zan_num;
	private TextView pingl_content;
	private TextView pinglun_time;
	private TextView huifu_zan_num;
	private MyListView huifulist;
	private ImageView zan_iamge;
	PostSourceView postSourceView;

	/**
	 * Null until the 2047 request succeeds, so a like tap before then does nothing.
	 */
	private PinglunItem item;

	/**
	 * Backing list for HuifuAdapter. The adapter reads this field on every call, so replacing the
	 * reference in onSuccess takes effect on the next notifyDataSetChanged.
	 */
	List<ReplysItem> huifuList = new ArrayList<ReplysItem>();

	private HuifuAdapter adapter;
	private ReplyEditDialog dialog;
	/**
	 * True while no reply dialog is open; setReplyEdit clears it, and a reply, a published comment
	 * or a dismissal sets it back.
	 */
	private boolean is=true;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.pinglun_detail);
		showHeader();
		setTitle(getString(R.string.pinglun_string1));
		comment_id = getIntent().getStringExtra("id");
		Object_id = getIntent().getStringExtra("Object_id");
		title = getIntent().getStringExtra("title");
		type = getIntent().getStringExtra("type");
		url = getIntent().getStringExtra("url");
		initView();
		loading();

		HttpParameters params2 = new HttpParameters();
		params2.add("action", "comment_view");
		params2.add("comment_id", comment_id);
		// A user who is not logged in is sent with an empty uid taken from the preference default.
		params2.add("uid", PreferenceUtil.getInstance().getString("user_id", ""));
		MApplication
				.getInstance()
				.request(HttpManager.HttpType.GET, 2047,
						"https://api.sample-news.example/v3.4/?", params2, this);
	}

	private void initView() {
		postSourceView=(PostSourceView) findViewById(R.id.postSourceView);
		pinglun_name = (TextView) findViewById(R.id.pinglun_name);
		pingl_zan_num = (TextView) findViewById(R.id.pingl_zan_num);
		huifu_zan_num = (TextView) findViewById(R.id.huifu_zan_num);
		pingl_content = (TextView) findViewById(R.id.pingl_content);
		pinglun_time = (TextView) findViewById(R.id.pinglun_time);
		user_avatar = (ImageView) findViewById(R.id.pinglun_user_avatar);
		zan_iamge = (ImageView) findViewById(R.id.zan_iamge);
		huifulist = (MyListView) findViewById(R.id.huifulist);
		// A like needs the comment to be loaded and the user to be logged in; an item already
		// marked isDig "1" only shows a toast.
		zan_iamge.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (item != null) {
					if(MApplication.isLogin(PinglunDetailActivity.this)){
						if (!TextUtils.isEmpty(item.getIsDig())
								&& item.getIsDig().equals("1")){
							Utils.toast(R.string.isdig_true);
						}else{
							setZanAnimation(zan_iamge);

							HttpParameters params = new HttpParameters();
							params.add("action", "dig_comment");
							params.add("comment_id", item.getComment_ID());
							params.add("uid",
									PreferenceUtil.getInstance().getString(
											"user_id", ""));

							MApplication.getInstance().request(HttpManager.HttpType.GET,
									2014, "https://api.sample-news.example/v3.4/?",
									params, PinglunDetailActivity.this);

							// The like is recorded locally without waiting for the 2014 response,
							// so a second tap shows the "already liked" toast. The count string
							// goes up by one, for example "5" becomes "6", and an empty one "1".
							item.setIsDig("1");
							String num =item.getDig_count();
							item.setDig_count(String.valueOf((TextUtils.isEmpty(num) ? 0 : Integer.parseInt(num)) + 1));
							pingl_zan_num.setText(item.getDig_count());
						}
					}
				}
			}
		});
		if(TextUtils.isEmpty(title)){
			postSourceView.setVisibility(View.GONE);
		}
		postSourceView.setImage(type, url);
		postSourceView.setTitle(title);
		postSourceView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Each branch passes Object_id as "id"; only the fallback branch also passes the
				// title.
				if(type.equals("post")){
					Intent intent = new Intent(PinglunDetailActivity.this, DetailActivity.class);
					intent.putExtra("id", Object_id);
					startActivity(intent);
				}else if(type.equals("answer")){
					Intent intent = new Intent(PinglunDetailActivity.this, AskDetailActivity.class);
					intent.putExtra("id", Object_id);
					startActivity(intent);
				}else{
					Intent intent = new Intent(PinglunDetailActivity.this, WikiDetailActivity.class);
					intent.putExtra("id", Object_id);
					intent.putExtra("word", title);
					startActivity(intent);
				}
			}
		});
		adapter = new HuifuAdapter();
		huifulist.setAdapter(adapter);
		// The root ScrollView is made focusable ahead of its children and asks for focus on every
		// touch, so tapping the page moves focus onto it. Returning false lets the ScrollView
		// still scroll.
		ScrollView rootView = (ScrollView) findViewById(R.id.root_l);
		rootView.setDescendantFocusability(ViewGroup.FOCUS_BEFORE_DESCENDANTS);
		rootView.setFocusable(true);
		rootView.setFocusableInTouchMode(true);
		rootView.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				v.requestFocusFromTouch();
				return false;
			}
		});
	}


	@Override
	public void setNight() {
		super.setNight();
		SkinBuilder.setContentBackGround(findViewById(R.id.root_l));
		SkinBuilder.setPost_content(pingl_content);
		SkinBuilder.setContentBackGround(findViewById(R.id.footer));
		if (SkinBuilder.isNight()) {
			findViewById(R.id.pinglun2).setBackgroundResource(
					R.drawable.solid_rectangle_black_r20);
		} else {
			findViewById(R.id.pinglun2).setBackgroundResource(
					R.drawable.solid_rectangle_grey1_r20);
		}
		postSourceView.setNight();
		if (adapter != null) {
			adapter.notifyDataSetChanged();
		}
	}

	@Override
	public void onSuccess(int id, Object object) {
		switch (id) {
		case 2047:
			removeLoading();
			item = ParserJson.getInstance().getcomment_view(object.toString());
			if (item != null) {
				pinglun_name.setText(item.getDisplay_name());
				pingl_content.setText(item.getComment_content());
				MApplication.setImage(item.getUser_avatar(), user_avatar,
						R.mipmap.defalult_avatar_small);
				
				// Set up only after loading, since the listener needs the author's name. replyTo
				// is false, so a reply to the comment itself gets no "@name" prefix.
				findViewById(R.id.pinglun2).setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						setReplyEdit(comment_id, item.getDisplay_name(),false);
					}
				});
				
				
				pinglun_time.setText(item.getComment_date());

				// isDig "1" means the user has already liked the comment, shown by the zan12 icon
				// and a red count.
				if (item.getIsDig() != null && item.getIsDig().equals("1")) {
					zan_iamge.setImageResource(R.mipmap.zan12);
					pingl_zan_num.setTextColor(Color.parseColor("#FC6063"));
				} else {
					zan_iamge.setImageResource(R.mipmap.zan1);
					pingl_zan_num.setTextColor(Color.parseColor("#999999"));
				}
				// A count that is empty or "0" is shown as blank rather than "0".
				if (TextUtils.isEmpty(item.getDig_count())
						|| item.getDig_count().equals("0")) {
					pingl_zan_num.setText("");
				} else {
					pingl_zan_num.setText(item.getDig_count());
				}
				if (TextUtils.isEmpty(item.getReply_count())
						|| item.getReply_count().equals("0")) {
					huifu_zan_num.setText(item.getReply_count());
				} else {
					huifu_zan_num.setText(item.getReply_count());
				}

				// The parsed list replaces huifuList; when there are no replies the list view is
				// hidden and huifuList is left as it was.
				if (item.getReplys() != null && item.getReplys().size() > 0) {
					huifulist.setVisibility(View.VISIBLE);
					huifuList = item.getReplys();
					adapter.notifyDataSetChanged();
				} else {
					huifulist.setVisibility(View.GONE);
				}
			}
			break;

		default:
			break;
		}
	}

	@Override
	public void onException(int id, Throwable error) {
		switch (id) {
		case 2047:
			nullLoading(new RefreshLoadingListener() {
				@Override
				public void refreshLoading() {
					HttpParameters params2 = new HttpParameters();
					params2.add("action", "comment_view");
					params2.add("comment_id", comment_id);
					params2.add("uid", PreferenceUtil.getInstance().getString("user_id", ""));
					MApplication
							.getInstance()
							.request(HttpManager.HttpType.GET, 2047,
									"https://api.sample-news.example/v3.4/?", params2, PinglunDetailActivity.this);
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

	private void setReplyEdit(String replyid,final String huifuname, final boolean replyTo) {
		if (is) {
			is = false;
			dialog = new ReplyEditDialog(this, replyid,huifuname, "post",
				new ReplyEditDialog.ReplyListener() {
					@Override
					public void reply(ReplysItem item) {
						LogUtil.getInstance().e("reply");
						is = true;
						// Guards the append in case huifuList has been set to null.
						if (huifuList == null)
							huifuList = new ArrayList<ReplysItem>();
						if (replyTo) {
							item.setReplyto_display_name(huifuname);
						}
						huifuList.add(item);
						huifulist.setVisibility(View.VISIBLE);
						adapter.notifyDataSetChanged();
					}
	
					@Override
					public void pub_comment(PinglunItem item) {
						LogUtil.getInstance().e("pub_comment");
						is = true;
					}
				});
		
			// Without this, cancelling the dialog would leave `is` false and block every later
			// reply.
			dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
				@Override
				public void onDismiss(DialogInterface dialog) {
					is = true;
				}
			});
			dialog.show();
		}
	}

	/**
	 * Renders huifuList rows and handles the like and reply taps on each row.
	 */
	class HuifuAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return huifuList.size();
		}

		@Override
		public Object getItem(int position) {
			return huifuList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = LayoutInflater.from(PinglunDetailActivity.this).inflate(R.layout.huifu_item, null);
				holder.huifu_name = (TextView) convertView.findViewById(R.id.huifu_name);
				holder.huifu_user_avatar = (ImageView) convertView.findViewById(R.id.huifu_user_avatar);
				holder.huifu_zan_iamge = (ImageView) convertView.findViewById(R.id.huifu_zan_iamge);
				holder.huifu_zan_num = (TextView) convertView.findViewById(R.id.huifu_zan_num);
				holder.huifu_content = (TextView) convertView.findViewById(R.id.huifu_content);
				holder.huifu_time = (TextView) convertView.findViewById(R.id.huifu_time);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			final ReplysItem item = huifuList.get(position);
			SkinBuilder.setContent(holder.huifu_content);
			holder.huifu_name.setText(item.getDisplay_name());
			MApplication.setImage(item.getAvatar(),
					holder.huifu_user_avatar, R.mipmap.defalult_avatar_small);
			holder.huifu_zan_num.setText(item.getDig_count());
			// The reply time has a string resource appended to it, and tapping it opens a reply to
			// this row.
			holder.huifu_time.setText(item.getComment_date() + getString(R.string.ask_detail_string7));
			if (TextUtils.isEmpty(item.getReplyto_display_name())) {
				holder.huifu_content.setText(item.getComment_content());
			} else {
				// Builds prefix + "@name" + "：" + content and colours only the "@name" part.
				// Example: a prefix of length 2 and the name "Ann" give a span from 2 to 6.
				StringBuffer sb = new StringBuffer();
				sb.append(getString(R.string.ask_detail_string11));
				int tag_flag_start = sb.length();
				sb.append("@" + item.getReplyto_display_name());
				int tag_flag_end = sb.length();
				sb.append("：" + item.getComment_content());
				SpannableString msp = new SpannableString(sb.toString());
				msp.setSpan(
						new ForegroundColorSpan(Color.parseColor("#139eff")),
						tag_flag_start, tag_flag_end,
						Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				holder.huifu_content.setText(msp);
			}
			if (item.getIsDig() != null && item.getIsDig().equals("1")) {
				holder.huifu_zan_iamge.setImageResource(R.mipmap.zan12);
				holder.huifu_zan_num.setTextColor(Color.parseColor("#FC6063"));
			} else {
				holder.huifu_zan_iamge.setImageResource(R.mipmap.zan1);
				holder.huifu_zan_num.setTextColor(Color.parseColor("#999999"));
			}
			// Final copy of the holder so the click listener can pass this row's icon to
			// setZanAnimation.
			final ViewHolder holder1 = holder;
			holder.huifu_zan_iamge.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if(MApplication.isLogin(PinglunDetailActivity.this)){
						if (!TextUtils.isEmpty(item.getIsDig()) && item.getIsDig().equals("1")) {
							Utils.toast(R.string.isdig_true);
						} else {
							setZanAnimation(holder1.huifu_zan_iamge);
							HttpParameters params = new HttpParameters();
							params.add("action", "dig_comment");
							params.add("comment_id", item.getComment_ID());
							params.add("uid",PreferenceUtil.getInstance().getString("user_id", ""));
							MApplication.getInstance().request(HttpManager.HttpType.GET,
									2014, "https://api.sample-news.example/v3.4/?",
									params, PinglunDetailActivity.this);
							// This is the same object as item, so the row's isDig and its
							// incremented count show when the animation refreshes the adapter.
							huifuList.get(position).setIsDig("1");
							String num = item.getDig_count();
							item.setDig_count(String.valueOf((TextUtils.isEmpty(num) ? 0 : Integer.parseInt(num)) + 1));
						}
					}
				}
			});

			// Replies to a reply target the reply's own comment id, with replyTo true so the new
			// row is shown addressed to this author.
			holder.huifu_time.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					setReplyEdit(item.getComment_ID(), item.getDisplay_name(),
							true);
				}
			});
			return convertView;
		}

		/**
		 * Caches the row's child views so a recycled row needs no findViewById calls.
		 */
		public class ViewHolder {
			public TextView huifu_name;
			public ImageView huifu_user_avatar;
			public ImageView huifu_zan_iamge;
			public TextView huifu_zan_num;
			public TextView huifu_content;
			public TextView huifu_time;
		}
	}

	
	/**
	 * Works for both the header icon and a reply row's icon; the caller passes the ImageView to
	 * animate.
	 */
	protected void setZanAnimation(final ImageView zan_image1) {
		zan_image1.setImageResource(R.drawable.animation_zan);
		// This cast relies on R.drawable.animation_zan being an animation-list drawable. A local of
		// its own, so the delayed stop acts on the animation it started.
		final AnimationDrawable animation = (AnimationDrawable) zan_image1.getDrawable();
		animation.start();
		// After 900 ms the animation is replaced by the liked icon and the adapter is refreshed.
		// The refresh redraws reply rows from their updated isDig and count. The header count
		// takes the liked colour only for a like of the top comment.
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				animation.stop();
				zan_image1.setImageResource(R.mipmap.zan12);
				// Compared by identity: only the header icon recolours pingl_zan_num, while reply
				// counts are recoloured by getView during the refresh.
				if (zan_image1 == zan_iamge)
					pingl_zan_num.setTextColor(Color.parseColor("#FC6063"));
				if(adapter!=null)
				adapter.notifyDataSetChanged();
			}
		}, 900);
	
	}
}
