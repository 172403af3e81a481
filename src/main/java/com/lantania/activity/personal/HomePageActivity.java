/*
 * Shows a user's profile header above a paged list of that user's comments, and lets the viewer
 * follow or unfollow them. onRefresh sends two requests: the profile (code 2013) and page 1 of
 * comments (code 2012). Both replies come back to onSuccess, which fills the header or the list
 * depending on the code, while onLoadMore asks for the next page. The page counter is shared
 * across onRefresh, onLoadMore and onException. The follow state isfollow is set by the profile
 * reply and flipped by collectClick. When the profile shown is the viewer's own, its reply is also
 * written into the stored session through saveLogin.
 */
package com.lantania.activity.personal;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lantania.R;
import com.lantania.adapter.PinglunAdapter;
import com.lantania.base.BaseActivity;
import com.lantania.base.MApplication;
import com.lantania.base.RefreshLoadingListener;
import com.lantania.bean.PinglunItem;
import com.lantania.bean.UserInfoItem;
import com.lantania.network.HttpManager;
import com.lantania.network.HttpParameters;
import com.lantania.network.MCallback;
import com.lantania.network.ParserJson;
import com.lantania.utils.SkinBuilder;
import com.lantania.utils.Utils;
import com.lantania.utils.preference.PreferenceUtil;
import com.lantania.view.XListView;
import com.lantania.view.XListViewListener;

import java.util.ArrayList;
import java.util.List;

public class HomePageActivity extends BaseActivity implements MCallback,
		XListViewListener {

	private XListView listView;
	private TextView user_name, jinbi, bainji, qianmin, guanzhu, fensi,
			guanzhu_text;
	private PinglunAdapter adapter;
	/**
	 * Current comment page, counted from 1. onRefresh resets it to 1, onLoadMore increments it
	 * before asking, and onException steps it back after a failed load-more.
	 */
	private int page = 1;
	/**
	 * The profile owner's id from the intent. onCreate turns a missing or empty extra into an
	 * empty string, so the equals comparisons against the stored user_id never run on null.
	 */
	private String uid = "";
	private ImageView user_avatar;
	private LinearLayout null_pinglun;

	/**
	 * Comments shown so far. Page 1 replaces it with the parsed list, later pages append to it,
	 * and the adapter is handed this same list.
	 */
	private List<PinglunItem> newList = new ArrayList<PinglunItem>();
	/**
	 * Whether the viewer follows uid. It is set from the profile reply and flipped by
	 * collectClick, and it chooses which request the follow button sends next.
	 */
	private boolean isfollow = false;
	private ImageView jinbi_img, wenda_img, fabiao_img;
	private LinearLayout layout1;
	/**
	 * The last parsed profile. It stays null until the profile reply arrives.
	 */
	UserInfoItem item;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.home_page_layout);
		showHeader();
		// The loading view shown here is removed only in the comment-page branch of onSuccess.
		loading();
		uid = getIntent().getStringExtra("uid");
		if (TextUtils.isEmpty(uid)) {
			uid = "";
		}
		setTitle("个人主页");
		// onCreate sends no request itself. The profile and comments are fetched by onRefresh,
		// which setNight calls, and by the retry that onException sets up.
		initView();
	}

	@Override
	public void setNight() {
		super.setNight();
		SkinBuilder.setAsk_title(user_name);
		SkinBuilder.setTitle(jinbi);
		SkinBuilder.setContentBackGround(layout1);
		// Applying the skin also reloads the profile and page 1 of comments, so each call to
		// setNight costs two requests.
		onRefresh();
		if (adapter != null) {
			adapter.notifyDataSetChanged();
		}

		if (SkinBuilder.isNight()) {
			fabiao_img.setImageResource(R.mipmap.fabiao_night);
			wenda_img.setImageResource(R.mipmap.all_wenda_night);
			jinbi_img.setImageResource(R.mipmap.jinbi_night);
		} else {
			fabiao_img.setImageResource(R.mipmap.fabiao);
			wenda_img.setImageResource(R.mipmap.all_wenda);
			jinbi_img.setImageResource(R.mipmap.jinbi);
		}

		SkinBuilder.setContent((TextView) findViewById(R.id.null_text));
	}

	private void initView() {
		listView = (XListView) findViewById(R.id.listView);
		// Pull-to-refresh stays off, and load-more starts off. onSuccess turns load-more on only
		// after a full page arrives.
		listView.setPullRefreshEnable(false);
		listView.setPullLoadEnable(false);
		listView.setXListViewListener(this);
		View topView = LayoutInflater.from(this).inflate(
				R.layout.home_page_header_layout, null);
		// The header holds the profile fields, the follow button and the empty-comments
		// placeholder, so initHeaderView must run before any reply tries to fill them.
		listView.addHeaderView(topView);
		// 获取顶部布局的控件
		initHeaderView(topView);
		adapter = new PinglunAdapter(this, true);
		listView.setAdapter(adapter);
	}

	private void initHeaderView(View v) {
		jinbi_img = (ImageView) v.findViewById(R.id.jinbi_img);
		wenda_img = (ImageView) v.findViewById(R.id.wenda_img);
		fabiao_img = (ImageView) v.findViewById(R.id.fabiao_img);
		user_avatar = (ImageView) v.findViewById(R.id.menu_user_avatar);
		layout1 = (LinearLayout) v.findViewById(R.id.layout1);
		user_name = (TextView) v.findViewById(R.id.menu_user_name);
		bainji = (TextView) v.findViewById(R.id.bainji);
		qianmin = (TextView) v.findViewById(R.id.qianmin);
		guanzhu = (TextView) v.findViewById(R.id.guanzhu);
		guanzhu_text = (TextView) v.findViewById(R.id.guanzhu_text);
		fensi = (TextView) v.findViewById(R.id.fensi);
		jinbi = (TextView) v.findViewById(R.id.jinbi);
		// On the viewer's own page (uid equals the stored user_id), the edit button shows. Any
		// other uid shows the follow button instead. With no stored id, the default empty string
		// matches only an empty uid.
		if (uid.equals(PreferenceUtil.getInstance().getString("user_id", ""))) {
			bainji.setVisibility(View.VISIBLE);
			guanzhu_text.setVisibility(View.GONE);
		} else {
			guanzhu_text.setVisibility(View.VISIBLE);
			bainji.setVisibility(View.GONE);
		}
		null_pinglun = (LinearLayout) v.findViewById(R.id.null_pinglun);
		bainji.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(HomePageActivity.this,
						EditorIndividualActivity.class);
				startActivity(intent);
			}
		});

		// 文章
		v.findViewById(R.id.wenzhang).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(HomePageActivity.this,
						Post_WikiActivity.class);
				intent.putExtra("uid", uid);
				startActivity(intent);
			}
		});

		// 粉丝
		v.findViewById(R.id.fensi).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(HomePageActivity.this,
						FansActivity.class);
				intent.putExtra("uid", uid);
				intent.putExtra("type", "fans");
				startActivity(intent);
			}
		});
		// 关注
		v.findViewById(R.id.guanzhu).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(HomePageActivity.this,
						FansActivity.class);
				intent.putExtra("uid", uid);
				// The two FansActivity entries differ only in type: "fans" for a tap on the fan
				// count, and an empty string here for a tap on the follow count.
				intent.putExtra("type", "");
				startActivity(intent);
			}
		});

		// 问答
		v.findViewById(R.id.wenda).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(HomePageActivity.this,
						MyAnswersActivity.class);
				intent.putExtra("uid", uid);
				// item is null until the profile reply has arrived, so an early tap passes a null
				// name and avatar.
				intent.putExtra("name", item == null ? null : item.getDisplay_name());
				intent.putExtra("avatar", item == null ? null : item.getShare_avatar());
				startActivity(intent);
			}
		});

		// 个人中心 -- 金币
		v.findViewById(R.id.jinbi_layout).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						Intent intent = new Intent(HomePageActivity.this,
								JinbiActivity.class);
						startActivity(intent);
					}
				});
		guanzhu_text.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				collectClick();
			}
		});

	}

	/**
	 * 关注 / 取消关注
	 */
	void collectClick() {
		// Nothing happens unless MApplication.isLogin returns true.
		if (MApplication.isLogin(this)) {
			if (isfollow) {
				// The state, toast and button change at once, without waiting for the reply.
				// Request code 2048 has no case in onSuccess or onException, so its reply never
				// alters this.
				isfollow = false;
				Utils.toast("取消关注");
				HttpParameters p = new HttpParameters();
				p.add("action", "unfollow_user");
				p.add("follow_uid", uid);
				p.add("uid", PreferenceUtil.getInstance().getString("user_id",
						""));
				MApplication.getInstance().request(HttpManager.HttpType.GET, 2048,
						"https://api.newsfeed.example/v3.4/?", p, this);
				guanzhu_text.setText("关注");
				guanzhu_text.setTextColor(Color.parseColor("#ffffff"));
				guanzhu_text.setBackgroundResource(R.drawable.solid_rectangle_green_r4);

			} else {
				isfollow = true;
				Utils.toast("关注成功");
				guanzhu_text.setText("已关注");
				guanzhu_text.setTextColor(Color.parseColor("#b2b4b6"));
				// The night or day variant of the grey-stroked background is chosen at the moment
				// of tapping. The same choice is made again in the profile-reply handler.
				if (SkinBuilder.isNight()) {
					guanzhu_text
							.setBackgroundResource(R.drawable.solid_rectangle_black1_stroke_linegrey_r4);
				} else {
					guanzhu_text.setBackgroundResource(R.drawable.solid_rectangle_white_stroke_linegrey_r4);
				}
				HttpParameters p = new HttpParameters();
				p.add("action", "follow_user");
				p.add("follow_uid", uid);
				p.add("uid", PreferenceUtil.getInstance().getString("user_id",
						""));
				MApplication.getInstance().request(HttpManager.HttpType.GET, 2048,
						"https://api.newsfeed.example/v3.4/?", p, this);

			}
		}

	}

	@Override
	public void onSuccess(int way, Object obj) {
		// way is the request code passed to request: 2012 for comment pages and 2013 for the
		// profile.
		switch (way) {
		case 2012:
			removeLoading();
			listView.stopRefresh();
			listView.stopLoadMore();
			List<PinglunItem> list = ParserJson.getInstance()
					.get_detail_my_com(obj.toString());
			if (list != null && list.size() > 0) {
				// Twenty items count as a full page. For example, page 1 with 20 items enables
				// load-more, then page 2 with 7 items disables it and shows the no-more footer.
				if (list.size() >= 20) {
					listView.setPullLoadEnable(true);
				} else {
					listView.setPullLoadEnable(false);
					if (page > 1) {
						listView.setNoMore(true);
					}
				}
				// Page 1 replaces the list, so a refresh drops earlier pages instead of
				// duplicating them.
				if (page == 1) {
					newList = list;
				} else {
					newList.addAll(list);
				}
				listView.setVisibility(View.VISIBLE);
				null_pinglun.setVisibility(View.GONE);
				adapter.setData(newList);

			} else if (page > 1) {
				listView.setPullLoadEnable(false);
				listView.setNoMore(true);
			}
			// The placeholder appears only while nothing has been loaded, and this method never
			// hides it again.
			if (newList.size() == 0) {
				null_pinglun.setVisibility(View.VISIBLE);
			}
			break;
		case 2013:
			item = ParserJson.getInstance().getuser_info(obj.toString());
			if (item != null) {
				user_name.setText(item.getDisplay_name());
				if (TextUtils.isEmpty(item.getDescription())) {
					qianmin.setText("[ - 这个家伙很懒 - ]");
				} else {
					qianmin.setText(item.getDescription());
				}

				// When the profile is the viewer's own, the reply also refreshes the stored login
				// fields through saveLogin.
				if (uid.equals(PreferenceUtil.getInstance().getString(
						"user_id", ""))) {
					saveLogin(item);
				}
				guanzhu.setText("关注" + item.getFollow_num());
				fensi.setText("粉丝" + item.getFans_num());
				jinbi.setText(item.getMoney());
				// Only the exact string "1" counts as followed. Null, empty or any other value
				// shows the follow button.
				if (!TextUtils.isEmpty(item.getIs_follow())
						&& item.getIs_follow().equals("1")) {
					isfollow = true;
					guanzhu_text.setText("已关注");
					guanzhu_text.setTextColor(Color.parseColor("#b2b4b6"));
					if (SkinBuilder.isNight()) {
						guanzhu_text
								.setBackgroundResource(R.drawable.solid_rectangle_black1_stroke_linegrey_r4);
					} else {
						guanzhu_text
								.setBackgroundResource(R.drawable.solid_rectangle_white_stroke_linegrey_r4);
					}

				} else {
					isfollow = false;
					guanzhu_text.setText("关注");
					guanzhu_text.setTextColor(Color.parseColor("#ffffff"));
					guanzhu_text.setBackgroundResource(R.drawable.solid_rectangle_green_r4);
				}

				MApplication.setImage(item.getShare_avatar(), user_avatar,
						R.mipmap.defalult_avatar);
			}
			break;

		default:
			break;
		}

	}

	@Override
	public void onException(int way, Throwable throwable) {
		// Only comment-page failures are handled. A failed profile or follow request leaves the
		// screen as it is.
		switch (way) {
		case 2012:
			listView.stopRefresh();
			listView.stopLoadMore();
			// A failed load-more gives its page back, so the next one asks for it again.
			if (page > 1) {
				page--;
			}
			// The retry calls onRefresh, which starts again from page 1 and reloads the profile
			// too.
			nullLoading(new RefreshLoadingListener() {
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

	@Override
	public void onRefresh() {
		// page is reset before the comments request is built, so this request always asks for page
		// 1.
		page = 1;
		// 个人信息
		HttpParameters user_info_p = new HttpParameters();
		user_info_p.add("action", "user_info");
		user_info_p.add("uid", uid);
		// login_uid carries the viewer's stored id alongside the owner's uid.
		user_info_p.add("login_uid", PreferenceUtil.getInstance().getString(
				"user_id", ""));
		MApplication.getInstance().request(HttpManager.HttpType.GET, 2013,
				"https://api.newsfeed.example/v3.4/?", user_info_p, this);

		HttpParameters p = new HttpParameters();
		p.add("action", "my_comments");
		p.add("p", page);
		p.add("uid", uid);
		p.add("api_version", "3.4.1");
		MApplication.getInstance().request(HttpManager.HttpType.GET, 2012,
				"https://api.newsfeed.example/v3.4/?", p, this);
	}

	@Override
	public void onLoadMore() {
		// page advances before the request is sent, and onException moves it back if this page
		// fails.
		page++;
		HttpParameters p = new HttpParameters();
		p.add("action", "my_comments");
		p.add("p", page);
		p.add("api_version", "3.4.1");
		p.add("uid", uid);
		MApplication.getInstance().request(HttpManager.HttpType.GET, 2012,
				"https://api.newsfeed.example/v3.4/?", p, this);
	}

	/**
	 * 保存登陆信息
	 */
	void saveLogin(UserInfoItem bean) {
		// Called only for the viewer's own profile, it overwrites the stored session fields with
		// the fresh reply.
		PreferenceUtil.getInstance()
				.saveString("user_id", bean.getID());// ID
		PreferenceUtil.getInstance().saveString("user_name",
				bean.getDisplay_name());// 用户名
		PreferenceUtil.getInstance().saveString("user_avatar",
				bean.getShare_avatar());// 头像

		PreferenceUtil.getInstance().saveString("user_phone",
				bean.getUser_mobile());// 电话号码
		PreferenceUtil.getInstance().saveString("USER_pass",
				bean.getUser_pass());// 密码
		PreferenceUtil.getInstance().saveString("user_description",
				bean.getDescription());// 个性签名
		PreferenceUtil.getInstance().saveString("user_email",
				bean.getUser_email());// 邮箱

		// USER_bangding keeps a single value, and each matching flag overwrites the previous one.
		// With weibo and qq both "1", the stored value ends as "qq", and flyme wins over all of
		// them. If no flag is "1", the old value is left unchanged.
		if (!TextUtils.isEmpty(bean.getDouban_uid())
				&& bean.getDouban_uid().equals("1")) {
			PreferenceUtil.getInstance().saveString("USER_bangding", "douban");
		}

		if (!TextUtils.isEmpty(bean.getWeibo_uid())
				&& bean.getWeibo_uid().equals("1")) {
			PreferenceUtil.getInstance().saveString("USER_bangding", "weibo");
		}

		if (!TextUtils.isEmpty(bean.getWeixin_uid())
				&& bean.getWeixin_uid().equals("1")) {
			PreferenceUtil.getInstance().saveString("USER_bangding", "weixin");
		}

		if (!TextUtils.isEmpty(bean.getQq_uid())
				&& bean.getQq_uid().equals("1")) {
			PreferenceUtil.getInstance().saveString("USER_bangding", "qq");
		}

		if (!TextUtils.isEmpty(bean.getXiaomi_uid())
				&& bean.getXiaomi_uid().equals("1")) {
			PreferenceUtil.getInstance()
					.saveString("USER_bangding", "xiaomi");
		}

		if (!TextUtils.isEmpty(bean.getFlyme_uid())
				&& bean.getFlyme_uid().equals("1")) {
			PreferenceUtil.getInstance().saveString("USER_bangding", "flyme");
		}

	}
}
