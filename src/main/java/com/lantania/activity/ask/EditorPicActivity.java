/*
 * Previews a list of local image paths passed in "imgUrls" as swipeable, zoomable pages, with a
 * row of dots marking the current page. The final entry of the received list is dropped before any
 * views are built, and the pager opens at "urlposition". Delete removes the current image and its
 * dot, using the index the adapter records in setPrimaryItem. Back, or deleting the last image,
 * returns the remaining paths as "picker_result" with RESULT_OK.
 */
package com.lantania.activity.ask;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bumptech.glide.Glide;
import com.lantania.R;
import com.lantania.view.HackyViewPager;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import photoview.PhotoView;

public class EditorPicActivity extends Activity {
    private ViewPager mViewPager;
    /**
     * Image file paths, one per page; the same list is returned to the caller.
     */
    private ArrayList<String> arrayList = new ArrayList<String>();
    /**
     * One dot view per path; index i here matches arrayList index i and child i of landing_dot, so
     * delete removes the same index from all three.
     */
    private List<ImageView> Imagelist = new ArrayList<ImageView>();
    /**
     * Page shown first and first highlighted dot; defaults to 0.
     */
    int url_position;
    private SamplePagerAdapter adapter;
    @Override
    public void onBackPressed() {
        // Returns the list as it stands, with any deletions, then closes.
        Intent intent = new Intent();
        intent.putStringArrayListExtra("picker_result", arrayList);
        setResult(RESULT_OK, intent);
        finish();
    }

    LinearLayout landing_dot;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.editor_pic_layout);
        Intent intent =getIntent();
        url_position=intent.getIntExtra("urlposition",0);
        arrayList = intent.getStringArrayListExtra("imgUrls");
        if(arrayList!=null){
            // Drops the final entry before the dots and pages are built, so 4 received paths give
            // 3 pages.
            arrayList.remove(arrayList.size()-1);
        }
        findViewById(R.id.back_icon).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        findViewById(R.id.delete).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Index of the page the adapter last made primary, the one on screen.
                int i=adapter.getPosition();
                arrayList.remove(i);
                Imagelist.remove(i);
                landing_dot.removeViewAt(i);
                // Deleting the only image closes the screen and returns an empty list.
                if(arrayList.size()==0){
                    onBackPressed();
                }else{
                    // Re-highlights the dots against the recorded position after the removal.
                    for (int j=0;j<Imagelist.size();j++){
                        if(j==adapter.getPosition()){
                            Imagelist.get(j).setImageResource(R.mipmap.yuandian1);
                        }else{
                            Imagelist.get(j).setImageResource(R.mipmap.yuandian2);
                        }
                    }
                }

                adapter.notifyDataSetChanged();
            }
        });

        landing_dot= (LinearLayout) findViewById(R.id.landing_dot);
        // Built after the list is trimmed, so there is one dot per page, each with 12 px side
        // margins.
        for (int i = 0; i < arrayList.size(); i++) {
            ImageView image=new ImageView(this);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            params.setMargins(12, 0, 12, 0);
            image.setLayoutParams(params);
            if(i==url_position){
                image.setImageResource(R.mipmap.yuandian1);
            }else{
                image.setImageResource(R.mipmap.yuandian2);
            }
            Imagelist.add(image);
            landing_dot.addView(image);
        }

        mViewPager = (HackyViewPager) findViewById(R.id.view_pager);
        adapter=new SamplePagerAdapter();
        mViewPager.setAdapter(adapter);
        // Highlights the dot for the selected page and clears the rest.
        mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }

            @Override
            public void onPageSelected(int i) {
                for (int j=0;j<Imagelist.size();j++){
                    if(j==i){
                        Imagelist.get(j).setImageResource(R.mipmap.yuandian1);
                    }else{
                        Imagelist.get(j).setImageResource(R.mipmap.yuandian2);
                    }
                }
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });

        // Opens at the requested page; its dot was already highlighted when the dots were built.
        mViewPager.setCurrentItem(url_position);

    }

    /**
     * Builds one zoomable view per path and records the page the pager makes primary, which the
     * delete handler reads.
     */
    class SamplePagerAdapter extends PagerAdapter {
        private View mCurrentView;
        /**
         * Last primary page index; 0 until setPrimaryItem first runs.
         */
        int position;
        @Override
        public int getCount() {
            return arrayList.size();
        }

        @Override
        public View instantiateItem(ViewGroup container, final int position) {
            PhotoView photoView = new PhotoView(container.getContext());
            photoView.setImageResource(R.mipmap.defalult_news_bg);
            photoView.setMaxScale(10);
            container.setBackgroundColor(Color.BLACK);
            container.addView(photoView, ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT);
            if (!TextUtils.isEmpty(arrayList.get(position))) {
                    Glide.with(EditorPicActivity.this).load(new File(arrayList.get(position))).placeholder(R.mipmap.defalult_news_bg).
                            error(R.mipmap.defalult_news_bg).into(photoView);
            }else{
                photoView.setImageResource(R.mipmap.defalult_news_bg);
            }
            return photoView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public int getItemPosition(Object object) {
            // Returning POSITION_NONE makes the pager rebuild every page after
            // notifyDataSetChanged, so a deleted image's page is dropped and later pages shift
            // down.
            return POSITION_NONE;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // The page object returned by instantiateItem is the view itself.
            return view == object;
        }
        @Override
        public void setPrimaryItem(ViewGroup container, int position, Object object) {
            this.position=position;
            mCurrentView = (View) object;
        }

        public View getPrimaryItem() {
            return mCurrentView;
        }
        public int getPosition(){
            return position;
        }
    }
}
