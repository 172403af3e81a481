/*
 * Shows a four-image intro in a ViewPager. Only the last page shows a clickable area; tapping it
 * records in the "use" preferences that the intro was passed, opens MainActivity and finishes this
 * activity. The page-change callbacks are registered but have empty bodies.
 */
package com.lantania.base;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.lantania.R;
import com.lantania.activity.MainActivity;

public class LandingPageActivity extends Activity implements ViewPager.OnPageChangeListener {
    private ViewPager mViewPager;
    /**
     * Page count and order come from this array; the page of its last entry carries the exit area.
     */
    private int[] Images={R.mipmap.p1,R.mipmap.p2,R.mipmap.p3,R.mipmap.p4};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.landing_page_layout);
        mViewPager = (ViewPager)findViewById(R.id.landing_pager);
        mViewPager.setOnPageChangeListener(this);
        mViewPager.setAdapter(new SamplePagerAdapter());
    }

    @Override
    public void onPageScrolled(int i, float v, int i1) {

    }

    @Override
    public void onPageSelected(int i) {

    }

    @Override
    public void onPageScrollStateChanged(int i) {

    }

    class SamplePagerAdapter extends PagerAdapter {
        @Override public int getCount() {
            return Images.length;
        }

        @Override public View instantiateItem(ViewGroup container, final int position) {
            // Inflated without a parent and added to container below, since instantiateItem must
            // add its own view to the pager.
            final View view = LayoutInflater.from(LandingPageActivity.this).inflate(R.layout.landing_page_item, null);
            ImageView imageView = (ImageView) view.findViewById(R.id.imageView);
            LinearLayout landingView=(LinearLayout)view.findViewById(R.id.landing_iv);
            imageView.setImageResource(Images[position]);
            landingView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    SharedPreferences preferences=getSharedPreferences("use",MODE_PRIVATE);
                    SharedPreferences.Editor editor=preferences.edit();
                    // commit writes synchronously, so the flag is saved before MainActivity
                    // starts.
                    editor.putBoolean("isFirst1",true);
                    editor.commit();
                    Intent intent=new Intent(LandingPageActivity.this, MainActivity.class);
                    startActivity(intent);
                    // Finishing removes the intro from the back stack, so Back from the main
                    // screen does not return here.
                    finish();
                }
            });
            // With four images only position 3 shows the exit area; INVISIBLE rather than GONE
            // keeps its space in the item layout on the other pages.
            if (position == Images.length - 1) {
                landingView.setVisibility(View.VISIBLE);
            } else {
                landingView.setVisibility(View.INVISIBLE);
            }
            container.addView(view);
            return view;
        }

        @Override public void destroyItem(ViewGroup container, int position, Object object) {
            // The page view itself is the key object returned by instantiateItem, so it can be
            // cast back here and compared by identity below.
            container.removeView((View) object);
        }

        @Override public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }
    }
}
