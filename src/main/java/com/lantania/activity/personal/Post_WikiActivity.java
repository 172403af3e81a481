/*
 * Shows a user's articles and wiki entries in two tabs. It reuses the pager layout of the posts
 * screen, with a fixed header title. Each tab is a PublishedFragment built from its position and
 * the uid extra, and onResume reapplies the skin colours.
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
import com.lantania.activity.personal.fragment.PublishedFragment;
import com.lantania.base.BaseFragmentActivity;
import com.lantania.utils.SkinBuilder;
import com.lantania.view.PagerSlidingTabStrip;

/**
 * 文章 -- 百科
 */
public class Post_WikiActivity extends BaseFragmentActivity {

	private PagerSlidingTabStrip tabs;
	private ViewPager pager;
	private MyPagerAdapter adapter;
	/**
	 * Position 0 is the article tab and position 1 the wiki tab. PublishedFragment receives that
	 * index together with uid.
	 */
	private String[] titles = new String[] { "文章", "百科" };
	private String uid;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.my_answers_list_layout);

		// uid is read once here and later handed by getItem to every page the adapter creates.
		uid = getIntent().getStringExtra("uid");
		
		TextView header_title = (TextView) findViewById(R.id.header_title);
		header_title.setText("文章 · 百科");
		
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
			return PublishedFragment.newInstance(position,uid);

		}

	}

	@Override
	protected void onResume() {
		super.onResume();
		SkinBuilder.setContentBackGround(tabs);
		// Restyling on each resume lets a skin change made elsewhere show on return.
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
