/*
 * Shows quote items as a vertical stack of cards, lets each card be copied or shared, and fetches
 * the next page of items when the user reaches the second-to-last card. onCreate reads the theme's
 * close animations and takes the page number, start position and item list from the intent, and
 * initView builds the pager around them. The page-change listener updates the date header and
 * sends the next-page request. onSuccess and onException re-arm the isLoding guard, then either
 * append the new items or step page back. setNight re-applies the day or night skin on every
 * onResume.
 */
package com.lantania.activity.OneSentence;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cardStackViewpager.OrientedViewPager;
import cardStackViewpager.VerticalStackTransformer;

import com.lantania.R;
import com.lantania.base.BaseFragmentActivity;
import com.lantania.base.MApplication;
import com.lantania.bean.YIyanItem;
import com.lantania.dialog.OneSentenceDialog;
import com.lantania.network.HttpManager;
import com.lantania.network.HttpParameters;
import com.lantania.network.MCallback;
import com.lantania.network.ParserJson;
import com.lantania.utils.SkinBuilder;
import com.lantania.utils.Utils;
import com.lantania.utils.preference.PreferenceUtil;

import java.util.ArrayList;

public class OneSentenceDetailActivity extends BaseFragmentActivity implements MCallback {
	private TextView day_text, month_text;
	/**
	 * Resource ids of the theme's activity-close animations, read in onCreate and applied in
	 * finish; getResourceId leaves them 0 when the theme does not define them.
	 */
	protected int activityCloseEnterAnimation;
	protected int activityCloseExitAnimation;
	/**
	 * Starts from the "p" extra, is incremented before each next-page request and is decremented
	 * again in onException.
	 */
	private int page; // 当前页数
	private Typeface typeFace;
	/**
	 * Stored count of hint dismissals from preference "yiyan_tishi"; the hint image only slides in
	 * while this is below 2.
	 */
	private int tishi = 0;
	private RelativeLayout share_layout; // 分享按钮

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Two-step lookup: first the window animation style from the theme, then the two close
		// animations inside that style, recycling the TypedArray after each read.
		int[] attr = new int[] { android.R.attr.windowAnimationStyle };
		TypedArray ta = getTheme().obtainStyledAttributes(attr);
		int windowAnimationStyleResId = ta.getResourceId(0, 0);
		ta.recycle();
		ta = getTheme().obtainStyledAttributes(windowAnimationStyleResId, new int[] { android.R.attr.activityCloseEnterAnimation, android.R.attr.activityCloseExitAnimation });
		activityCloseEnterAnimation = ta.getResourceId(0, 0);
		activityCloseExitAnimation = ta.getResourceId(1, 0);
		ta.recycle();
		setContentView(R.layout.onesentence_detail_layout);
		Intent intent = getIntent();
		// Defaults are page 1 and position 0; initView calls arrayList.get(index), so the "list"
		// extra must be non-empty and contain that position.
		page = intent.getIntExtra("p", 1);
		index = intent.getIntExtra("position", 0);
		arrayList = (ArrayList<YIyanItem>) intent.getSerializableExtra("list");
		initView();
	}

	@Override
	public void finish() {
		super.finish();
		// Called after super.finish so the theme's close animations replace the default exit
		// transition.
		overridePendingTransition(activityCloseEnterAnimation, activityCloseExitAnimation);
	}

	/**
	 * Skins the header texts and pager background, swaps the close and hint icons, and toggles the
	 * night overlay; cards already built keep their colours because they are not rebuilt here.
	 */
	private void setNight() {
		SkinBuilder.setTitle(month_text);
		SkinBuilder.setTitle(day_text);
		SkinBuilder.setBackGround(mOrientedViewPager);
		if (SkinBuilder.isNight()) {
			close.setImageResource(R.mipmap.yiyan_close_night);
			yiyan_tishi.setImageResource(R.mipmap.yiyan_ts_night);
			findViewById(R.id.nightMode_layout).setVisibility(View.VISIBLE);
		} else {
			close.setImageResource(R.mipmap.yiyan_close);
			yiyan_tishi.setImageResource(R.mipmap.yiyan_ts_);
			findViewById(R.id.nightMode_layout).setVisibility(View.GONE);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		setNight();
	}

	private OrientedViewPager mOrientedViewPager;
	private ArrayList<YIyanItem> arrayList = new ArrayList<YIyanItem>();
	private SamplePagerAdapter adapter;
	private ImageView close, yiyan_tishi; // 关闭按钮

	private void initView() {
		typeFace = Typeface.createFromAsset(getAssets(), "fonts/huawen.ttf");
		share_layout = (RelativeLayout) findViewById(R.id.share_layout);
		day_text = (TextView) findViewById(R.id.day_text);
		month_text = (TextView) findViewById(R.id.month_text);
		yiyan_tishi = (ImageView) findViewById(R.id.yiyan_tishi);
		tishi = PreferenceUtil.getInstance().getInt("yiyan_tishi", 0);
		// The hint starts hidden and appears after a 1000 ms delay, sliding in over 400 ms from
		// one full view width to the right (1.0 relative to self) to its place (0).
		if (tishi < 2) {
			yiyan_tishi.setVisibility(View.GONE);
			new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {
					yiyan_tishi.setVisibility(View.VISIBLE);
					AnimationSet set = new AnimationSet(true);
					TranslateAnimation translate = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 1.0f, Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f,
					        Animation.RELATIVE_TO_SELF, 0.0f);
					translate.setDuration(400);
					set.addAnimation(translate);
					yiyan_tishi.startAnimation(set);
				}
			}, 1000);
		} else {
			yiyan_tishi.setVisibility(View.GONE);
		}
		yiyan_tishi.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Writes tishi + 1 using the value read in initView, so dismissing the hint on two
				// separate visits brings the stored count to 2 and stops it showing.
				PreferenceUtil.getInstance().saveInt("yiyan_tishi", tishi + 1);
				yiyan_tishi.setVisibility(View.GONE);
			}
		});
		close = (ImageView) findViewById(R.id.close_image);
		close.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		mOrientedViewPager = (OrientedViewPager) findViewById(R.id.view_pager);
		mOrientedViewPager.setOrientation(OrientedViewPager.Orientation.VERTICAL);
		// Keeps four pages on each side of the current one instantiated.
		mOrientedViewPager.setOffscreenPageLimit(4);
		mOrientedViewPager.setPageTransformer(true, new VerticalStackTransformer(OneSentenceDetailActivity.this.getApplicationContext()));
		mOrientedViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageScrollStateChanged(int state) {
			}

			@Override
			public void onPageScrolled(int position, float offset, int offsetPixels) {
				// At rest the share bar is fully opaque; while dragging its alpha is (1 - offset)
				// / 2, e.g. offset 0.4 gives 0.3, so it drops to at most 0.5 once a scroll starts.
				if (offset == 0.0f && offsetPixels == 0) {
					share_layout.setAlpha(1);
				} else {
					share_layout.setAlpha((1.0f - offset) / 2);
				}
			}

			@Override
			public void onPageSelected(int position) {
				index = position;
				YIyanItem iyanitem = arrayList.get(index);
				// Concatenates day, "/", month and a trailing period, e.g. day "5" and month "3"
				// give "5/3.".
				month_text.setText(iyanitem.getDate_arr().getDay() + "/" + iyanitem.getDate_arr().getMonth() + ".");
				// load the next page when the second to last card is reached
				if (position == arrayList.size() - 2) {
					// isLoding is true while no request is in flight; it is cleared here and set
					// again in onSuccess or onException, so reselecting the same card does not
					// send a duplicate request.
					if (isLoding) {
						isLoding = false;
						// page is incremented before the request and stepped back on failure,
						// so the next attempt asks for the same page.
						page++;
						HttpParameters header = new HttpParameters();
						header.add("action", "yiyan");
						header.add("p", page);
						// The reply comes back through onSuccess or onException under request code
						// 2052.
						MApplication.getInstance().request(HttpManager.HttpType.GET, 2052, "https://api.quote-feed.example/v3.4/?", header, OneSentenceDetailActivity.this);
					}
				}
			}
		});
		adapter = new SamplePagerAdapter();
		mOrientedViewPager.setAdapter(adapter);
		// Jumps to the card tapped in the list; the header for that card is set directly below
		// rather than through the page-change listener.
		mOrientedViewPager.setCurrentItem(index);
		YIyanItem iyanitem = arrayList.get(index);
		month_text.setText(iyanitem.getDate_arr().getDay() + "/" + iyanitem.getDate_arr().getMonth() + ".");
	}

	/**
	 * Guard for the next-page request; true when a new request may be sent.
	 */
	private boolean isLoding = true;
	/**
	 * Position in arrayList of the card currently shown.
	 */
	private int index = 0;

	@Override
	public void onSuccess(int method, Object result) {
		switch (method) {
		case 2052:
			// Re-arms loading before parsing; on an empty reply page stays incremented, so the
			// next attempt asks for the page after it.
			isLoding = true;
			setData(result.toString());
			break;
		default:
			break;
		}
	}

	private void setData(String json) {
		// Only a non-empty parsed page is appended; an empty or null result leaves the cards
		// unchanged.
		ArrayList<YIyanItem> questionslist = ParserJson.getInstance().getCommend_yiyan(json);
		if (questionslist != null && questionslist.size() > 0) {
			arrayList.addAll(questionslist);
			adapter.notifyDataSetChanged();
		}
	}

	/**
	 * Builds each card fresh from fragment_card with no view reuse, reading arrayList directly so
	 * appended items are counted.
	 */
	class SamplePagerAdapter extends PagerAdapter {
		@Override
		public int getCount() {
			return arrayList.size();
		}

		@Override
		public View instantiateItem(ViewGroup container, int position) {
			// The card is inflated without a parent and added to the container by hand; the view
			// itself is returned as the page key, which isViewFromObject compares by identity.
			View v = LayoutInflater.from(OneSentenceDetailActivity.this).inflate(R.layout.fragment_card, null);
			RelativeLayout card_view = (RelativeLayout) v.findViewById(R.id.card_view);
			LinearLayout fuzhi = (LinearLayout) v.findViewById(R.id.fuzhi);
			LinearLayout share_layout = (LinearLayout) v.findViewById(R.id.share_layout);
			TextView content_text = (TextView) v.findViewById(R.id.content_text);
			TextView name_text = (TextView) v.findViewById(R.id.name_text);
			final YIyanItem iyanitem = arrayList.get(position);
			name_text.setText(iyanitem.getSource_author() + "  -  " + iyanitem.getSource_name());
			content_text.setText(iyanitem.getContent());
			SkinBuilder.setContent(name_text);
			content_text.setTypeface(typeFace);
			// Colours are fixed when the card is built: white text on the dark card at night,
			// black text on the white card by day.
			if (SkinBuilder.isNight()) {
				content_text.setTextColor(Color.parseColor("#ffffff"));
				card_view.setBackgroundResource(R.drawable.solid_rectangle_black_stroke_linegrey_r4);
			} else {
				content_text.setTextColor(Color.parseColor("#000000"));
				card_view.setBackgroundResource(R.drawable.solid_rectangle_white_stroke_linegrey_r4);
			}
			container.addView(v);
			fuzhi.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					ClipboardManager cm = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
					// Copies the content, a full-width dash separator, the author and the source
					// name into the clipboard, then shows a toast.
					cm.setText(iyanitem.getContent() + " －－ " + iyanitem.getSource_author() + "  " + iyanitem.getSource_name());
					Utils.toast(R.string.onesentence_string6);
				}
			});
			share_layout.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					OneSentenceDialog dialog = new OneSentenceDialog(OneSentenceDetailActivity.this, iyanitem);
					dialog.show();
				}
			});
			return v;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			// Removing the view is the only cleanup, since each card holds nothing beyond its own
			// views and listeners.
			container.removeView((View) object);
		}

		@Override
		public boolean isViewFromObject(View view, Object o) {
			return view == o;
		}

		@Override
		public int getItemPosition(Object object) {
			// POSITION_NONE makes the pager destroy and rebuild every card on
			// notifyDataSetChanged, so appended items appear and existing cards are redrawn.
			return POSITION_NONE;
		}
	}

	@Override
	public boolean isValidate() {
		return true;
	}

	@Override
	public void onException(int method, Throwable t) {
		switch (method) {
		case 2052:
			// Undoes the page++ from onPageSelected and re-arms loading, so the next
			// second-to-last selection asks for the same page again.
			isLoding = true;
			page--;
			break;
		default:
			break;
		}
	}
}
