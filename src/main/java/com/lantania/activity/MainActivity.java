package com.lantania.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.lantania.R;
import com.lantania.base.BaseFragmentActivity;
import com.lantania.base.MApplication;
import com.lantania.bean.NavigationItem;
import com.lantania.dialog.MenuDialog;
import com.lantania.main.fragment.AskFragment;
import com.lantania.main.fragment.BaikeFragment;
import com.lantania.main.fragment.CategoryFragment;
import com.lantania.main.fragment.CommendFragment;
import com.lantania.main.fragment.WeekTopFragment;
import com.lantania.main.fragment.branch.AskFragment1;
import com.lantania.main.fragment.branch.BaikeFragment1;
import com.lantania.main.fragment.branch.CommendFragment1;
import com.lantania.main.fragment.branch.CommendFragment2;
import com.lantania.network.HttpManager;
import com.lantania.network.HttpParameters;
import com.lantania.network.MCallback;
import com.lantania.network.ParserJson;
import com.lantania.utils.SkinBuilder;
import com.lantania.utils.Utils;
import com.lantania.utils.preference.CacheUtil;
import com.lantania.utils.preference.PreferenceUtil;
import com.lantania.view.PagerSlidingTabStrip;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class MainActivity extends BaseFragmentActivity implements MCallback {
    private PagerSlidingTabStrip tabs;
    private ViewPager pager;
    private ImageView user_icon;
    private ImageView user_icon2;
    private View oval_red;
    private MyPagerAdapter adapter;
    private long exitTime = 0;
    private boolean isN;

    private List<NavigationItem> navigationList = new ArrayList<NavigationItem>();
    private List<NavigationItem> no_navigationList = new ArrayList<NavigationItem>();
    /** 当前栏目所用的导航数据；同样的应答不再重建栏目 */
    private String navigationData;
    private ImageView main_shadou_img;

    LinearLayout network_text;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        initView();
        initData();
        setNight();
        HttpParameters parameters = new HttpParameters();
        parameters.add("action", "new_msg");
        parameters.add("uid", PreferenceUtil.getInstance().getString("user_id", ""));
        MApplication.getInstance().request(
                HttpManager.HttpType.GET, 2046,
                "https://api.bizforum.example/v3.4/?", parameters, this);
        newMsgReceiver = new MyBroadcastReceiver();
        IntentFilter intentFliter = new IntentFilter();
        intentFliter.addAction("com.manager.NetState");
        registerReceiver(newMsgReceiver, intentFliter);

    }

    private void initView() {

        network_text = (LinearLayout) findViewById(R.id.network_text);

        boolean isNetWork = Utils.checkConnection(MApplication.getInstance());
        if (isNetWork) {// 有网络

            setNetWork(false);

        } else {// 没网络

            setNetWork(true);
        }

        oval_red = findViewById(R.id.oval_red);
        user_icon = (ImageView) findViewById(R.id.user_icon);
        user_icon2 = (ImageView) findViewById(R.id.user_icon2);
        main_shadou_img = (ImageView) findViewById(R.id.main_shadou_img);
        tabs = (PagerSlidingTabStrip) findViewById(R.id.indicator);
        pager = (ViewPager) findViewById(R.id.pager);

        findViewById(R.id.menu_image).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                MenuDialog dialog = new MenuDialog(MainActivity.this, navigationList, no_navigationList,
                        new MenuDialog.OnDataChanged() {

                            @Override
                            public void onMenu(List<NavigationItem> navigation, List<NavigationItem> no_navigation) {
                                pager.setCurrentItem(0);
                                navigationList = navigation;
                                no_navigationList = no_navigation;
                                tabs.notifyDataSetChanged();
                                adapter.notifyDataSetChanged();
                            }

                            @Override
                            public void onNightModeChanged() {
                                setNight();
                            }

                        });
                dialog.show();
            }
        });
        if (PreferenceUtil.getInstance().isLogin()) {
            findViewById(R.id.main_tong).setVisibility(View.GONE);
        } else {
            findViewById(R.id.main_tong).setVisibility(View.VISIBLE);
        }
        findViewById(R.id.main_tong).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                findViewById(R.id.main_tong).setVisibility(View.GONE);

            }
        });

    }

    public void setNetWork(boolean is) {
        if (is) {
            network_text.setVisibility(View.VISIBLE);
        } else {

            network_text.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(newMsgReceiver);
    }

    private void initData() {
        String flag = MApplication.getTag(this);
        if (flag.equals("lantania")) {
            String data = CacheUtil.getInstance().getData("get_navigation");
            if (!TextUtils.isEmpty(data)) {
                setData(data);
            }
            // 缓存先显示，每次仍取一次导航，栏目的改动才能到
            HttpParameters parameters = new HttpParameters();
            parameters.add("action", "navigation");
            parameters.add("uid", PreferenceUtil.getInstance().getString("user_id", ""));
            MApplication.getInstance().request(
                    HttpManager.HttpType.GET, 3003,
                    "https://api.bizforum.example/v3.4/?", parameters, this);
        } else if (flag.equals("hr") || (flag.equals("pi")) || (flag.equals("eo")|| (flag.equals("mm")))) {
            List<NavigationItem> navigationList = new ArrayList<NavigationItem>();
            List<NavigationItem> no_navigationList = new ArrayList<NavigationItem>();
            NavigationItem item = new NavigationItem();
            item.setNav_name(getResources().getString(R.string.mian_commend));
            NavigationItem item2 = new NavigationItem();
            item2.setNav_name(getResources().getString(R.string.mian_baike));
            NavigationItem item3 = new NavigationItem();
            item3.setNav_name(getResources().getString(R.string.mian_ask));
            navigationList.add(item);
            navigationList.add(item2);
            navigationList.add(item3);
            MainActivity.this.navigationList = navigationList;
            MainActivity.this.no_navigationList = no_navigationList;
            adapter = new MyPagerAdapter(getSupportFragmentManager());
            pager.setAdapter(adapter);
            tabs.setViewPager(pager);
        } else {
            List<NavigationItem> navigationList = new ArrayList<NavigationItem>();
            List<NavigationItem> no_navigationList = new ArrayList<NavigationItem>();
            NavigationItem item = new NavigationItem();
            item.setNav_name(getResources().getString(R.string.mian_commend));
            navigationList.add(item);
            MainActivity.this.navigationList = navigationList;
            MainActivity.this.no_navigationList = no_navigationList;
            adapter = new MyPagerAdapter(getSupportFragmentManager());
            pager.setAdapter(adapter);
            tabs.setViewPager(pager);
        }
    }

    private void setData(String data) {
        List<NavigationItem> navigation = ParserJson.getInstance().getNavigation(data);
        if (navigation != null && navigation.size() > 0) {
            List<NavigationItem> navigationList = new ArrayList<NavigationItem>();
            List<NavigationItem> no_navigationList = new ArrayList<NavigationItem>();

            NavigationItem item = new NavigationItem();
            item.setNav_name(getResources().getString(R.string.mian_commend));
            NavigationItem item2 = new NavigationItem();
            item2.setNav_name(getResources().getString(R.string.mian_weektop));
            navigationList.add(item);
            navigationList.add(item2);
            for (int i = 0; i < navigation.size(); i++) {
                if (navigation.get(i).getHas_custom().equals("1")) { //1：可选显示 0：不可选
                    navigationList.add(navigation.get(i));
                } else {
                    no_navigationList.add(navigation.get(i));
                }
            }
            MainActivity.this.navigationList = navigationList;
            MainActivity.this.no_navigationList = no_navigationList;
            navigationData = data;
            adapter = new MyPagerAdapter(getSupportFragmentManager());
            pager.setAdapter(adapter);
            tabs.setViewPager(pager);
        }
    }

    public class MyPagerAdapter extends FragmentStatePagerAdapter {
        public MyPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return navigationList.get(position).getNav_name();
        }

        @Override
        public int getCount() {
            return navigationList.size();
        }
        @Override
        public int getItemPosition(Object object)
        {
            return POSITION_NONE;
        }
        @Override
        public Fragment getItem(int position) {
            String flag = MApplication.getTag(MainActivity.this);
            if (flag.equals("lantania")) {
                if(position==0){
                    return CommendFragment.newInstance();
                }else if(position==1){
                    return WeekTopFragment.newInstance();
                }else {
                    if (navigationList.get(position).getApp_action().equals("baike")) {
                        return BaikeFragment.newInstance();
                    } else if (navigationList.get(position).getApp_action().equals("ask")) {
                        return AskFragment.newInstance();
                    } else {
                        return CategoryFragment.newInstance(navigationList.get(position).getParams().getCate_id());
                    }
                }
            } else if (flag.equals("hr") || (flag.equals("pi")) || (flag.equals("eo")|| (flag.equals("mm")))) {
                if(position==0){
                    return CommendFragment1.newInstance();
                }else if(position==1){
                    return BaikeFragment1.newInstance();
                }else {
                    return AskFragment1.newInstance();
                }
            } else {
                return CommendFragment2.newInstance();
            }

        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        setLogin();
        if (SkinBuilder.isNight() != isN) {
            setNight();
        }
    }

    private void setNight() {
        isN = SkinBuilder.isNight();
        if (SkinBuilder.isNight()) {
            tabs.setTextColor(Color.parseColor("#999999"));
            main_shadou_img.setImageResource(R.mipmap.main_shadou_night);
            findViewById(R.id.nightMode_layout).setVisibility(View.VISIBLE);
            user_icon.setImageResource(R.mipmap.main_me);
        } else {
            tabs.setTextColor(Color.parseColor("#686868"));
            main_shadou_img.setImageResource(R.mipmap.main_shadou);
            findViewById(R.id.nightMode_layout).setVisibility(View.GONE);
            user_icon.setImageResource(R.mipmap.main_me);
        }
        SkinBuilder.setBackGround(findViewById(R.id.root_layout));
        SkinBuilder.setHeardBackGround(findViewById(R.id.layouttab));
        if (adapter != null)
            adapter.notifyDataSetChanged();
    }

    private void setLogin() {
        if (PreferenceUtil.getInstance().isLogin()) {
            findViewById(R.id.main_tong).setVisibility(View.GONE);
            user_icon2.setVisibility(View.VISIBLE);
            user_icon.setVisibility(View.GONE);
            if (PreferenceUtil.getInstance().isNew()) {
                RelativeLayout.LayoutParams layout = (RelativeLayout.LayoutParams) tabs
                        .getLayoutParams();
                layout.setMargins(0, 0, Utils.dip2px(this, 61), 0);
                tabs.setLayoutParams(layout);
                oval_red.setVisibility(View.VISIBLE);
            } else {
                RelativeLayout.LayoutParams layout = (RelativeLayout.LayoutParams) tabs
                        .getLayoutParams();
                layout.setMargins(0, 0, Utils.dip2px(this, 56), 0);
                tabs.setLayoutParams(layout);
                oval_red.setVisibility(View.GONE);
            }
            String imgUrl = PreferenceUtil.getInstance().getString("user_avatar", "");
            MApplication.setImage(imgUrl, user_icon2, R.mipmap.defalult_avatar_small);
        } else {
            oval_red.setVisibility(View.GONE);
            user_icon2.setVisibility(View.GONE);
            user_icon.setVisibility(View.VISIBLE);
        }
    }
    @Override
    public void onSuccess(int requestid, Object data) {
        switch (requestid) {
            case 2046:
                try {
                    JSONObject json = new JSONObject(data.toString());
                    if (json.getString("isError").equals("0")) {
                        JSONObject dataJSONObject = json.getJSONObject("data");
                        String num = dataJSONObject.getString("num");
                        dataJSONObject.getString("tm");
                        PreferenceUtil.getInstance().setNew(Integer
                                .parseInt(num));
                        setLogin();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;

            case 3003:
                if (!data.toString().equals(navigationData)) {
                    setData(data.toString());
                }
                break;
            default:
                break;
        }

    }

    @Override
    public void onException(int requestid, Throwable e) {
    }

    @Override
    public boolean isValidate() {
        return true;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {

            if ((System.currentTimeMillis() - exitTime) > 2000) {
                Toast toast = Toast.makeText(this, R.string.mian_back,
                        Toast.LENGTH_SHORT);
                toast.show();
                exitTime = System.currentTimeMillis();
            } else {
                finish();
                System.exit(0);
            }
            return true;
        }

        return super.onKeyDown(keyCode, event);
    }

    private MyBroadcastReceiver newMsgReceiver;

    class MyBroadcastReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            String netType = intent.getStringExtra("NetState");
            if (netType.equals("noway")) {
                setNetWork(true);
            } else {
                setNetWork(false);
            }

        }
    }
}
