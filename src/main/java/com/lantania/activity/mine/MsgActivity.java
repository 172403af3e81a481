/*
 * Shows the user's notifications as a paged list and marks them all read once a page loads.
 * getQUESTION requests the current page under id 2036. onRefresh and onLoadMore first set page and
 * isEnd, and those two fields decide in setData whether rows replace or extend list. After each
 * successful load, onSuccess sends a mark-all-read request under id 2049, clears the stored unread
 * count and picks the empty view or the list. Each row has three tap areas: the source, the user
 * area and the message content. Each one marks the row read locally and opens a different screen.
 */
package com.lantania.activity.mine;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lantania.R;
import com.lantania.activity.DetailActivity;
import com.lantania.activity.PinglunDetailActivity;
import com.lantania.activity.WikiDetailActivity;
import com.lantania.activity.ask.AskDetailActivity;
import com.lantania.activity.personal.HomePageActivity;
import com.lantania.base.BaseActivity;
import com.lantania.base.MApplication;
import com.lantania.base.RefreshLoadingListener;
import com.lantania.bean.MsgListitem;
import com.lantania.network.HttpManager;
import com.lantania.network.HttpParameters;
import com.lantania.network.MCallback;
import com.lantania.network.ParserJson;
import com.lantania.utils.SkinBuilder;
import com.lantania.utils.preference.PreferenceUtil;
import com.lantania.view.PostSourceView;
import com.lantania.view.XListView;
import com.lantania.view.XListViewListener;

import java.util.ArrayList;
import java.util.List;

/**
 * 消息页面 展示了用户的所有通知消息
 *
 */
public class MsgActivity extends BaseActivity implements XListViewListener, MCallback {

    private MyAnswersListAdapter adapter;
    private List<MsgListitem> list = new ArrayList<MsgListitem>();
    private XListView listView;
    /**
     * True when the latest request was a load-more. setData then appends, and onException rolls
     * the page back. onRefresh sets it to false, so the next result replaces the list.
     */
    private boolean isEnd = false;//是否加载更多
    private int page = 1;
    private LinearLayout null_pinglun;//无内容
    TextView null_text;//无通知提示
    private ImageView null_img;//无内容图片
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.xlist_layout);
        showHeader();
        setTitle("消息");
        // The loading state appears before initView sends the first request through getQUESTION.
        loading();
        initView();
    }

    private void initView() {
        null_pinglun = (LinearLayout) findViewById(R.id.null_pinglun);
        listView = (XListView) findViewById(R.id.listView);
        null_text = (TextView) findViewById(R.id.null_text);
        null_text.setText("没有通知");
        TextView null_text2= (TextView) findViewById(R.id.null_text2);
        null_text2.setText("低调如我，一条消息都没有");
        null_img = (ImageView) findViewById(R.id.null_img);
        null_img.setImageResource(R.mipmap.noxiaoxi);
        listView.setDividerHeight(0);
        // Unlike the favorites list, pull-to-refresh is on here. Load-more stays off until setData
        // sees a page of 20 or more rows.
        listView.setPullRefreshEnable(true);
        listView.setPullLoadEnable(false);
        listView.setXListViewListener(this);
        adapter = new MyAnswersListAdapter();
        listView.setAdapter(adapter);
        getQUESTION();
    }

    @Override
    public void setNight() {
        super.setNight();
        SkinBuilder.setContent(null_text);
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Paging follows the same 20-row rule as load-more: a short later page shows no-more. An empty
     * result on page 1 leaves list unchanged. An empty later page only ends paging. Example: page
     * 3 brings 0 rows, so load-more turns off, no-more shows and the rows already shown stay.
     */
    private void setData(String data) {
        List<MsgListitem> questionslist = ParserJson.getInstance().getuser_msg_hub(data);
        if (questionslist != null && questionslist.size() > 0) {
            if (questionslist.size() >= 20) {
                listView.setPullLoadEnable(true);
            } else {
                listView.setPullLoadEnable(false);
                if (page > 1) {
                    listView.setNoMore(true);
                }
            }
            if (isEnd == true) {
                list.addAll(questionslist);
                adapter.notifyDataSetChanged();
            } else {
                // The field is reassigned. The adapter reads the field on each call, so the notify
                // makes it show the new list.
                list = questionslist;
                adapter.notifyDataSetChanged();
            }
        } else {
            if (page > 1) {
                listView.setPullLoadEnable(false);
                listView.setNoMore(true);
            }
        }

    }

    @Override
    public void onSuccess(int id, Object result) {

        switch (id) {
            case 2036:
                listView.stopLoadMore();
                listView.stopRefresh();
                removeLoading();
                setData(result.toString());
                /**设置全部已读**/
                HttpParameters parameters = new HttpParameters();
                // This is sent after every successful load, load-more included. Id 2049 has no
                // case in this class's onSuccess or onException, so its reply is not handled here.
                parameters.add("action", "usermsg_set_isread");
                parameters.add("msg_type", "all");//	全部
                parameters.add("readall", "1");//	是否设置全部已读
                String uid = PreferenceUtil.getInstance().getString("user_id", "");
                parameters.add("uid", uid);
                MApplication.getInstance().request(HttpManager.HttpType.GET,
                        2049, "https://api.service.example/v3.4/?", parameters, this);
                // 已读，清除未读数
                PreferenceUtil.getInstance().setNew(0);
                // This runs after setData, so it sees the list as updated by this reply.
                if(list != null && list.size() >0){
                    null_pinglun.setVisibility(View.GONE);
                    listView.setVisibility(View.VISIBLE);
                }else {
                    listView.setVisibility(View.GONE);
                    null_pinglun.setVisibility(View.VISIBLE);
                }
                break;
        }

    }

    @Override
    public void onException(int id, Throwable t) {
        switch (id) {
            case 2036:
                listView.stopLoadMore();
                listView.stopRefresh();
                // A failed load-more gives its page back, so the next one asks for it again.
                if (isEnd) {
                    page--;
                }
                // Shows the failed-load state. Its retry calls onRefresh, which resets isEnd and
                // page and loads page 1 again.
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
        isEnd = false;
        page = 1;
        getQUESTION();
    }

    @Override
    public void onLoadMore() {
        isEnd = true;
        page++;
        getQUESTION();
    }

    /**
     * Builds the request from the current page field, so callers must set page and isEnd before
     * calling.
     */
    void getQUESTION() {
        HttpParameters parameters = new HttpParameters();
        parameters.add("action", "user_msg");
        parameters.add("msg_type", "all");//	全部
        parameters.add("p", page);//		int	页数
        String uid = PreferenceUtil.getInstance().getString("user_id", "");
        parameters.add("uid", uid);
        MApplication.getInstance().request(HttpManager.HttpType.GET,
                2036, "https://api.service.example/v3.4/?", parameters, this);


    }

    /**
     * An inner class that reads the activity's list field on each call, so reassigning list in
     * setData is seen after a notify.
     */
    class MyAnswersListAdapter extends BaseAdapter {
        public MyAnswersListAdapter() {
        }

        @Override
        public int getCount() {

            return list.size();
        }

        @Override
        public Object getItem(int position) {
            return list.get(position);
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
                convertView = LayoutInflater.from(MsgActivity.this).inflate(
                        R.layout.msg_item, null);
                holder.user_name = (TextView)convertView
                        .findViewById(R.id.user_name);//名字
                holder.user_text = (TextView)convertView
                        .findViewById(R.id.user_text);//回复的问题
                holder.user_time = (TextView)convertView
                        .findViewById(R.id.user_time);//时间
                holder.user_msg1 = (TextView) convertView
                        .findViewById(R.id.user_msg1);//消息内容

                holder.user_msg2= (TextView) convertView
                        .findViewById(R.id.user_msg2);//消息内容
                holder.oval_red= convertView
                        .findViewById(R.id.oval_red);//红点
                holder.layout1   = (LinearLayout) convertView.findViewById(R.id.layout1);
                holder.user_layoyt   = (LinearLayout) convertView.findViewById(R.id.user_layoyt);
                holder.postSourceView = (PostSourceView) convertView.findViewById(R.id.postSourceView);
                holder.user_avatar = (ImageView) convertView.findViewById(R.id.user_avatar);//头像
                holder.zan_iamge = (ImageView) convertView.findViewById(R.id.zan_iamge);//赞图标
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            // The skin is applied on every bind because a recycled row may have been styled under
            // the other theme.
            SkinBuilder.setContentBackGround(convertView);
            SkinBuilder.setTitle(holder.user_msg1);
            holder.postSourceView.setNight();
            final MsgListitem item = list.get(position);
            holder.user_name.setText(item.getDisplay_name());
            holder.user_text.setText(item.getMsg_title());
            holder.user_time.setText(item.getDateline());
            MApplication.setImage(item.getShare_avatar(),holder.user_avatar,R.mipmap.defalult_avatar_small);
            // For "follow" messages layout1 is hidden. It is shown again for other types because
            // the row view may be reused.
            if(item.getMsg_type().equals("follow")){
                holder.layout1.setVisibility(View.GONE);
            }else {
                holder.layout1.setVisibility(View.VISIBLE);
            }
            /**是否已读**/
            //"0" 表示未读，显示红点
            if (item.getIs_read().equals("0")) {
                holder.oval_red.setVisibility(View.VISIBLE);
            } else {
                // INVISIBLE keeps the dot's space, so read and unread rows line up the same way.
                holder.oval_red.setVisibility(View.INVISIBLE);
            }
            // For "zan" the like icon shows before the content in user_msg2.
            if (item.getMsg_type().equals("zan")) {//zan 赞评论
                holder.user_msg1.setVisibility(View.GONE);
                holder.zan_iamge.setVisibility(View.VISIBLE);
            } else {
                holder.user_msg1.setVisibility(View.VISIBLE);
                holder.zan_iamge.setVisibility(View.GONE);
            }
            // The content always goes into user_msg2. user_msg1 is only shown or hidden above and
            // never gets text in this method.
            holder.user_msg2.setText(item.getMsg_content());
            holder.postSourceView.setTitle(item.getObject_title());
            holder.postSourceView.setImage(item.getObject_type(),item.getObject_thumbnail());
            // Routes by object type: "post" goes to DetailActivity, "wiki" to WikiDetailActivity
            // with the title as "word", and "comment" to PinglunDetailActivity with the comment,
            // object and thumbnail extras. Any other type opens AskDetailActivity. The row is
            // marked read after the screen is started.
            holder.postSourceView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (item.getObject_type().equals("post")) {
                        Intent intent = new Intent(MsgActivity.this,
                                DetailActivity.class);
                        intent.putExtra("id",  item.getObject_id());
                        startActivity(intent);

                    } else if (item.getObject_type().equals("wiki")) {
                        Intent intent = new Intent(MsgActivity.this,
                                WikiDetailActivity.class);
                        intent.putExtra("id", item.getObject_id());
                        intent.putExtra("word", item.getObject_title());
                        startActivity(intent);
                    } else if (item.getObject_type().equals("comment")) {
                        Intent intent = new Intent(MsgActivity.this,
                                PinglunDetailActivity.class);
                        intent.putExtra("id", item.getComment_id());
                        intent.putExtra("Object_id",item.getObject_id());
                        intent.putExtra("title",item.getObject_title());
                        intent.putExtra("type",item.getObject_type());
                        intent.putExtra("url",item.getObject_thumbnail());
                        startActivity(intent);
                    } else {
                        Intent intent = new Intent(MsgActivity.this,
                                AskDetailActivity.class);
                        intent.putExtra("id", item.getObject_id());
                        startActivity(intent);
                    }
                    if (item.getIs_read().equals("0")) {

                        // Only the item in list changes. The notify redraws the row so the red dot
                        // hides.
                        list.get(position).setIs_read("1");
                        notifyDataSetChanged();

                    }
                }
            });
            // The user area marks the row read first, then opens the acting user's home page using
            // the action uid.
            holder.user_layoyt.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (item.getIs_read().equals("0")) {
                        list.get(position).setIs_read("1");
                        notifyDataSetChanged();
                    }
                    Intent intent = new Intent(MsgActivity.this,
                            HomePageActivity.class);
                    intent.putExtra("uid", item.getAction_uid());
                    startActivity(intent);
                }
            });//用户信息，点进个人主页

            /**跳转**/
            holder.user_msg2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (item.getIs_read().equals("0")) {
                        list.get(position).setIs_read("1");
                        notifyDataSetChanged();
                    }
                    // Tapping the content opens the comment detail screen for every message type,
                    // with the same extras as the "comment" branch above.
                    Intent intent = new Intent(MsgActivity.this,
                            PinglunDetailActivity.class);
                    intent.putExtra("id", item.getComment_id());
                    intent.putExtra("Object_id",item.getObject_id());
                    intent.putExtra("title",item.getObject_title());
                    intent.putExtra("type",item.getObject_type());
                    intent.putExtra("url",item.getObject_thumbnail());
                    startActivity(intent);
                }
            });//回复这条评论点进去

            return convertView;
        }

        /**
         * Holds the row's views so a recycled row skips the lookups. Each bind sets visibility
         * again, because the values a recycled row keeps belong to its earlier item.
         */
        public class ViewHolder {
            public TextView user_name;//名字
            public TextView user_text;//回复的问题
            public TextView user_time; //时间
            public TextView user_msg1;//消息内容
            public TextView user_msg2;//消息内容
            public View oval_red;//红点
            public ImageView user_avatar;
            public ImageView zan_iamge;
            public LinearLayout layout1;
            public LinearLayout user_layoyt;
            PostSourceView postSourceView;

        }
    }
}
