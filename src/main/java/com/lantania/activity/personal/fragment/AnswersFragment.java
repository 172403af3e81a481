/*
 * Shows one user's list of questions, answers or followed questions, fetched page by page from the
 * API. The "content" argument (0, 1 or 2) chooses which list. newInstance packs the mode, uid,
 * name and avatar into arguments, and onCreate reads them back. onCreateView builds the list and
 * sends the first request. getQUESTION sends a GET with the current page and a request id for the
 * mode. onSuccess and onException handle those ids, and setData parses each response and either
 * replaces or appends to the list field the adapter reads. onRefresh and onLoadMore drive paging
 * through page and isEnd, which both must be set before each request.
 */
package com.lantania.activity.personal.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lantania.R;
import com.lantania.activity.ask.AskDetailActivity;
import com.lantania.base.BaseFragment;
import com.lantania.base.MApplication;
import com.lantania.base.RefreshLoadingListener;
import com.lantania.bean.My_questions;
import com.lantania.network.HttpManager;
import com.lantania.network.HttpParameters;
import com.lantania.network.MCallback;
import com.lantania.network.ParserJson;
import com.lantania.utils.SkinBuilder;
import com.lantania.utils.preference.PreferenceUtil;
import com.lantania.view.LoadingView;
import com.lantania.view.PostSourceView;
import com.lantania.view.XListView;
import com.lantania.view.XListViewListener;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的回答列表
 */
public class AnswersFragment extends BaseFragment implements MCallback,
        XListViewListener {

    private XListView listView;
    private MyAnswersListAdapter adapter;

    private Context mContext;
    /**
     * The adapter's data. setData either appends to it or points it at a newly parsed list, so the
     * adapter reads this field on every call instead of holding its own reference.
     */
    private List<My_questions> list = new ArrayList<My_questions>();

    /**
     * 1-based page number sent as "p". onRefresh resets it to 1 and onLoadMore advances it.
     */
    private int page = 1;
    /**
     * True while the pending request is a load-more. setData then appends instead of replacing,
     * and onException rolls the page back.
     */
    private boolean isEnd = false;

    /**
     * Mode from the "content" argument: 0 uses request id 2018, 1 uses 2017 and 2 uses 2019. It
     * selects the action, parser, cache key, row text and click target.
     */
    private int isAnswer = 0;

    LoadingView loadingView;
    TextView null_img;

    LinearLayout null_layout;

    private String uid;

    /**
     * Together with avatar, this is shown on every row, because rows take the user's name and
     * picture from the fragment rather than from each item.
     */
    private String name;
    private String avatar;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = getActivity();
        // newInstance is what fills these arguments. A fragment created without them has null
        // arguments, and this call throws.
        isAnswer = getArguments().getInt("content");
        uid = getArguments().getString("uid");
        avatar = getArguments().getString("avatar");
        name = getArguments().getString("name");
    }

    @Override
    public void setNight() {
        super.setNight();
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
        SkinBuilder.setContent(null_img);
    }

    public static AnswersFragment newInstance(int content, String uid,
                                              String name, String avatar) {
        AnswersFragment newFragment = new AnswersFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("content", content);
        bundle.putString("uid", uid);
        bundle.putString("name", name);
        bundle.putString("avatar", avatar);
        newFragment.setArguments(bundle);
        return newFragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.xlist_layout, null);
        loadingView = (LoadingView) view.findViewById(R.id.loadingView);
        null_img = (TextView) view.findViewById(R.id.null_text);
        initView(view);
        return view;
    }

    private void initView(View view) {
        null_layout = (LinearLayout) view.findViewById(R.id.null_pinglun);
        listView = (XListView) view.findViewById(R.id.listView);
        listView.setDividerHeight(0);
        // Both pull actions start disabled. setData enables load-more only after a page of at
        // least 20 items arrives.
        listView.setPullRefreshEnable(false);
        listView.setPullLoadEnable(false);
        listView.setXListViewListener(this);
        adapter = new MyAnswersListAdapter();
        listView.setAdapter(adapter);

        // The first request runs under the loading view. onSuccess hides it, and onException turns
        // it into a retry prompt.
        loadingView.setVisibility(View.VISIBLE);
        loadingView.loading();
        getQUESTION();
    }

    /**
     * Page size is taken as 20. A page of 20 or more enables load-more. A shorter page disables
     * it, and past page 1 it also shows the no-more footer. An empty or unparsed response leaves
     * the list unchanged, and past page 1 it ends loading and shows the no-more footer.
     */
    private void setData(String data) {
        List<My_questions> questionslist = null;
        // Each mode has its own parser. A mode outside 0 to 2 leaves the list null, which is
        // handled like an empty response.
        if (isAnswer == 0) {
            questionslist = ParserJson.getInstance().getMy_questionsList(data);
        } else if (isAnswer == 1) {
            questionslist = ParserJson.getInstance().getMy_AnswerList(data);
        } else if (isAnswer == 2) {
            questionslist = ParserJson.getInstance().getanswer_fav_List(data);
        }

        if (questionslist != null && questionslist.size() > 0) {
            if (questionslist.size() >= 20) {
                listView.setPullLoadEnable(true);
            } else {
                listView.setPullLoadEnable(false);
                if (page > 1) {
                    listView.setNoMore(true);
                }
            }
            // Worked case: a refresh returns 20 items, so load-more is enabled and the list holds
            // 20. Page 2 then returns 7 items, which are appended to make 27, and load-more is
            // disabled with the no-more footer shown.
            if (isEnd) {
                list.addAll(questionslist);
                adapter.notifyDataSetChanged();
            } else {
                // Only first-page responses (refresh or initial load) are stored, as the raw JSON
                // under a key for each mode. Appended pages are not stored.
                if (isAnswer == 0) {
                    PreferenceUtil.getInstance().saveString(
                            "MyAnswersActivity_questions", data);
                } else if (isAnswer == 1) {
                    PreferenceUtil.getInstance().saveString(
                            "MyAnswersActivity_answer", data);
                } else if (isAnswer == 2) {
                    PreferenceUtil.getInstance().saveString(
                            "MyAnswersActivity_questions_fav", data);
                }
                // The field now refers to the parsed list itself, and later load-more pages are
                // added to that same list.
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
        // Only the three ids that getQUESTION uses are handled. Both spinners are stopped because
        // either a refresh or a load-more may have started the request.
        switch (id) {
            case 2017:
            case 2018:
            case 2019:
                listView.stopLoadMore();
                listView.stopRefresh();
                loadingView.setVisibility(View.GONE);
                loadingView.removeLoading();
                setData(result.toString());
                // The empty view depends on the whole list, not the last page. An empty page 3
                // after two full pages still shows the rows.
                if (list == null || list.size() <= 0) {
                    null_layout.setVisibility(View.VISIBLE);
                } else {
                    null_layout.setVisibility(View.GONE);
                }
                break;
        }
    }

    @Override
    public void onException(int id, Throwable error) {
        switch (id) {
            case 2017:
            case 2018:
            case 2019:
                listView.stopLoadMore();
                listView.stopRefresh();
                // A failed load-more gives its page back, so the next one asks for it again.
                if (isEnd) {
                    page--;
                }
                // The retry callback calls onRefresh, which restarts from page 1 and drops any
                // loaded pages, rather than retrying only the failed page.
                loadingView.nullLoading(new RefreshLoadingListener() {
                    @Override
                    public void refreshLoading() {
                        onRefresh();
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

    @Override
    public void onRefresh() {
        // The flags are set before the request because setData and onException read them when the
        // response arrives.
        isEnd = false;
        page = 1;
        getQUESTION();
    }

    /**
     * The page is advanced before the request is sent, so the response is appended as page n+1.
     * onException takes it back when the request fails.
     */
    @Override
    public void onLoadMore() {
        isEnd = true;
        page++;
        getQUESTION();
    }

    void getQUESTION() {
        // Each mode sends action, p and uid with its own request id. The default branch sends
        // nothing, so no callback fires and the loading view stays up.
        switch (isAnswer) {
            case 0:
                HttpParameters hp1 = new HttpParameters();
                hp1.add("action", "my_question");
                hp1.add("p", page);
                hp1.add("uid", uid);
                MApplication.getInstance().request(HttpManager.HttpType.GET,
                        2018,
                        "https://api.service.example/v3.4/?", hp1, this);
                break;
            case 1:
                HttpParameters hp2 = new HttpParameters();
                hp2.add("action", "my_answer");
                hp2.add("p", page);
                hp2.add("uid", uid);
                MApplication.getInstance().request(HttpManager.HttpType.GET,
                        2017, "https://api.service.example/v3.4/?",
                        hp2, this);
                break;
            case 2:
                HttpParameters hp3 = new HttpParameters();
                hp3.add("action", "my_follow_question");
                hp3.add("uid", uid);
                hp3.add("p", page);
                MApplication.getInstance()
                        .request(HttpManager.HttpType.GET,
                                2019,
                                "https://api.service.example/v3.4/?", hp3, this);
                break;
            default:
                break;
        }
    }

    /**
     * Row adapter that reads the outer list field each time, so it shows a replaced list after
     * notifyDataSetChanged.
     */
    class MyAnswersListAdapter extends BaseAdapter {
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
        public View getView(final int position, View convertView,
                            ViewGroup parent) {
            final ViewHolder holder;
            // Rows are inflated once, and their child views are kept in a ViewHolder tag that
            // recycled rows reuse.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = LayoutInflater.from(mContext).inflate(
                        R.layout.answers_fragment_item, null);

                holder.wenti_time = (TextView) convertView
                        .findViewById(R.id.wenti_time);

                holder.user_name = (TextView) convertView
                        .findViewById(R.id.user_name);

                holder.num_text = (TextView) convertView
                        .findViewById(R.id.num_text);

                holder.huida_text = (TextView) convertView
                        .findViewById(R.id.huida_text);

                holder.user_icon = (ImageView) convertView
                        .findViewById(R.id.user_icon);
                holder.postSourceView = (PostSourceView) convertView.findViewById(R.id.postSourceView);

                convertView.setTag(holder);

            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            // Styling is reapplied on every bind, so recycled rows follow the current day or night
            // theme.
            SkinBuilder.setContentBackGround(convertView);
            SkinBuilder.setPost_content(holder.huida_text);
            holder.postSourceView.setNight();
            final My_questions question = list.get(position);

            holder.postSourceView.setTitle(question.getQ_title());
            // Every row gets the "answer" source icon with an empty image argument.
            holder.postSourceView.setImage("answer", "");
            MApplication.setImage(avatar, holder.user_icon,
                    R.mipmap.defalult_avatar_small);
            holder.user_name.setText(name);
            // In the answers mode, the text is first made visible, because a recycled row may have
            // been hidden for empty content. It is then hidden again if this item's content is
            // empty.
            if (isAnswer == 1) {
                holder.huida_text.setVisibility(View.VISIBLE);
                if (TextUtils.isEmpty(question.getContent())) {
                    holder.huida_text.setVisibility(View.GONE);
                }


                holder.huida_text.setText(question.getContent());
                holder.wenti_time.setText(question.getAnswer_time());
                holder.num_text.setText("");
            } else {
                // The questions and followed modes show the answer count plus a string resource
                // and the creation time, and keep the answer text hidden.
                holder.num_text.setText(question.getAnswer_count()
                        + getString(R.string.huida_string2));
                holder.huida_text.setVisibility(View.GONE);
                holder.wenti_time.setText(question.getCreate_time());
            }
            // A new listener is set on each bind. It looks up the item by position when clicked,
            // not when bound.
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    Intent intent = new Intent(mContext, AskDetailActivity.class);
                    // Both branches open AskDetailActivity. Answer items pass getQid and the other
                    // modes pass getId.
                    if (isAnswer == 1) {
                        intent.putExtra("id", list.get(position).getQid());
                    } else {
                        intent.putExtra("id", list.get(position).getId());
                    }
                    startActivity(intent);
                }
            });
            return convertView;
        }

        /**
         * Cached child views of one answers_fragment_item row.
         */
        public class ViewHolder {
            public TextView wenti_time;
            public TextView user_name;
            public TextView num_text;
            public TextView huida_text;
            public ImageView user_icon;
            public PostSourceView postSourceView;
        }
    }
}
