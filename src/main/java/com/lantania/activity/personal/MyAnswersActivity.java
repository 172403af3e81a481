/*
 * Shows a user's posts in two swipeable tabs, each a fragment built from the uid, name and avatar
 * extras passed in the intent. onCreate reads the extras, picks the header text by comparing uid
 * with the stored user_id, and links the pager to the tab strip. onResume reapplies the skin
 * colours each time the screen returns to the front.
 */
package com.lantania.activity.personal;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.lantania.R;
import com.lantania.activity.personal.fragment.AnswersFragment;
import com.lantania.base.BaseFragmentActivity;
import com.lantania.utils.SkinBuilder;
import com.lantania.utils.preference.PreferenceUtil;
import com.lantania.view.PagerSlidingTabStrip;

/**
 * 我的问答
 */
public class MyAnswersActivity extends BaseFragmentActivity {

	private PagerSlidingTabStrip tabs;
	private ViewPager pager;
	private MyPagerAdapter adapter;
	/**
	 * titles sets both the tab labels and the page count, and getItem passes the position (0 or 1)
	 * on to the fragment.
	 */
	private String[] titles = new String[] { "发布", "回贴" };
	private String uid,name,avatar;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.my_answers_list_layout);

		uid = getIntent().getStringExtra("uid");
		name = getIntent().getStringExtra("name");
		avatar = getIntent().getStringExtra("avatar");
		
		TextView header_title = (TextView) findViewById(R.id.header_title);
		// The header reads as the viewer's own posts only when uid equals the stored user_id. Any
		// other uid gets the other title.
		if (uid.equals(PreferenceUtil.getInstance().getString("user_id", ""))) {
			header_title.setText("我的帖子");
		}else{
			header_title.setText("Ta的帖子");
		}
		
		tabs = (PagerSlidingTabStrip) findViewById(R.id.indicator);
		pager = (ViewPager) findViewById(R.id.pager);
		adapter = new MyPagerAdapter(getSupportFragmentManager());
		pager.setAdapter(adapter);
		tabs.setViewPager(pager);

		findViewById(R.id.header_back).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					finish();
				}
			});
	}

	public class MyPagerAdapter extends FragmentStatePagerAdapter {

		public MyPagerAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public CharSequence getPageTitle(int position) {
			return titles[position];
		}

		@Override
		public int getCount() {

			return titles.length;
		}

		@Override
		public Fragment getItem(int position) {

			// The state adapter creates fragments as pages are needed. Each one receives the same
			// owner data and differs only by position.
			return AnswersFragment.newInstance(position, uid,name,avatar);
		}

	}

	@Override
	protected void onResume() {
		super.onResume();
		SkinBuilder.setContentBackGround(tabs);
		if (adapter != null) {
			adapter.notifyDataSetChanged();
		}
		// The skin is reapplied on every resume, so a mode switched on another screen shows here
		// on return.
		setNight();
	}
	private void setNight() {
		// Night mode sets a lighter grey on the tab text and shows nightMode_layout. Day mode uses
		// a darker grey and hides that layout.
		if (SkinBuilder.isNight()) {
			tabs.setTextColor(Color.parseColor("#999999"));
			findViewById(R.id.nightMode_layout).setVisibility(
					View.VISIBLE);
		} else{
			tabs.setTextColor(Color.parseColor("#686868"));
			findViewById(R.id.nightMode_layout).setVisibility(
					View.GONE);
		}
		SkinBuilder.setBackGround(findViewById(R.id.root_layout));
		SkinBuilder.setTitle((TextView)findViewById(R.id.header_title));
		SkinBuilder.setHeardBackGround(findViewById(R.id.header_latout));
		SkinBuilder.setHeardBackGround(tabs);
		if (adapter != null) {
			adapter.notifyDataSetChanged();
		}

	}

}
