/*
 * Feeds a list view from one backing list that mixes news post items with ad views, choosing each
 * row's layout by the element's type. Post rows show a thumbnail, an HTML title, a date and a
 * read-or-unread title colour, and a tap opens DetailActivity with the post id and marks it read.
 * Ad rows host the stored NativeExpressADView in a container and render it. setData replaces or
 * appends rows and refreshes, while ad views are added and removed by the caller through the two
 * ad methods.
 */
package com.lantania.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lantania.R;
import com.lantania.activity.DetailActivity;
import com.lantania.base.MApplication;
import com.lantania.bean.CommendNewPostsItem;
import com.lantania.utils.SkinBuilder;
import com.lantania.utils.preference.HaveReadUtil;
import com.qq.e.ads.nativ.NativeExpressADView;

import java.util.ArrayList;
import java.util.List;

public class CommendAdapte extends BaseAdapter {
    /**
     * Any element that is not a View counts as TYPE_DATA, and getView casts it to
     * CommendNewPostsItem.
     */
    private List<Object> newList = new ArrayList<>();
    private Context mContext;
    static final int TYPE_DATA = 0;
    static final int TYPE_AD = 1;

    public CommendAdapte(Context context) {
        mContext = context;
    }

    public void setData(List list, boolean isClear) {
        if (isClear) {
            newList.clear();
        }
        if (null != list && list.size() > 0) {
            // Non-empty input is copied after the rows kept, so the caller's list is not shared
            // and adapter inserts leave it alone. Null or empty input keeps the old rows unless
            // isClear was set.
            newList.addAll(list);
        }
        notifyDataSetChanged();
    }

    @Override
    public int getItemViewType(int position) {
        // For example, a list of post, adView, post gives the types 0, 1, 0.
        boolean isExpressAd = newList.get(position) instanceof View;
        return isExpressAd ? TYPE_AD : TYPE_DATA;
    }

    @Override
    public int getViewTypeCount() {
        // The count must match the two type constants, which run from 0, because the list recycles
        // views by type index.
        return 2;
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
        // The id is the position, so inserting an ad shifts the ids of every row after it.
        return position;
    }

    @Override
    public View getView(final int position, View convertView,
                        ViewGroup parent) {
        final int type = getItemViewType(position);
        final ViewHolder holder;
        // Because of the view types, a recycled convertView always comes from the same type, so
        // its tagged holder has the fields that branch sets.
        if (null == convertView) {
            holder = new ViewHolder();
            switch (type) {
                case TYPE_DATA:
                    convertView = LayoutInflater.from(mContext).inflate(R.layout.information_item, null);
                    holder.titleText = (TextView) convertView.findViewById(R.id.tv_manager1);
                    holder.timeText = (TextView) convertView.findViewById(R.id.tv_manager3);
                    holder.image_icon = (ImageView) convertView.findViewById(R.id.image_icon);
                    break;
                case TYPE_AD:
                    convertView = View.inflate(mContext, R.layout.ms_item_express_ad, null);
                    holder.container = (ViewGroup) convertView.findViewById(R.id.express_ad_container);
                    break;
            }
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // The skin is applied on every bind, so recycled rows take the current skin too.
        SkinBuilder.setContentBackGround(convertView);
        if (type == TYPE_DATA) {
            final CommendNewPostsItem item = (CommendNewPostsItem) newList.get(position);
            MApplication.setImage(item.getPost_thumbnail(), holder.image_icon, R.mipmap.defalult_news_bg);

            // Both branches set the colour, because a recycled row may still carry the read colour
            // of its previous post.
            if (HaveReadUtil.getInstance().isRead(item.getID())) {
                holder.titleText.setTextColor(mContext.getResources().getColor(R.color.have_read));
            } else {
                SkinBuilder.setTitle(holder.titleText);
            }
            holder.titleText.setText(Html.fromHtml(item.getPost_title()));
            holder.timeText.setText(item.getPost_date());
            // Each bind sets a new listener that captures this position's item and replaces the
            // recycled row's old one.
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(mContext, DetailActivity.class);
                    intent.putExtra("id", item.getID());
                    mContext.startActivity(intent);
                    // The grey title only appears at the next bind, since nothing here refreshes
                    // the list.
                    HaveReadUtil.getInstance().setRead(item.getID());

                }
            });
        }
        if (TYPE_AD == type) {
            NativeExpressADView adView = (NativeExpressADView) newList.get(position);
            // A recycled ad row may still hold the previous ad, so its container is emptied first.
            if (holder.container.getChildCount() > 0) {
                holder.container.removeAllViews();
            }
            // 广告View可能仍挂在旧的容器上，先将其移除
            if (adView.getParent() != null) {
                ((ViewGroup) adView.getParent()).removeView(adView);
            }
            holder.container.addView(adView);
            // The ad is rendered again on every bind, after it is attached.
            adView.render();
        }
        return convertView;
    }

    /**
     * 将广告添加到指定position
     *
     * @param position
     * @param adView
     */
    public void addADViewToPosition(int position, View adView) {
        // An ad not added here (position out of range or a null view) is no row, so removeADView
        // later finds nothing to remove.
        if (position >= 0 && position < newList.size() && adView != null) {
            // This method does not call notifyDataSetChanged, so the caller must refresh for the
            // new row to show.
            newList.add(position, adView);
        }
    }

    public void removeADView(View adView) {
        // The row is found by the view itself, as a stored index goes stale once earlier rows are
        // inserted or removed.
        newList.remove(adView);
        notifyDataSetChanged();
    }


    /**
     * Only the fields set by the branch for the row's type are non-null.
     */
    public class ViewHolder {
        public TextView title, time, titleText, timeText;
        public ImageView image_icon;
        public ViewGroup container;
    }

}
