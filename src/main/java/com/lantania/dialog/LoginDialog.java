/*
 * Shows a full-width login dialog that offers phone or account login through LoginActivity, or
 * sign-in through a third-party platform via ShareSDK. Tapping a platform icon authorizes that
 * platform with this dialog as its listener. On success, threeLogin sends the platform's token to
 * that platform's callback endpoint under request id 1002, with this dialog as the network
 * callback. onSuccess then either retries once, sends the user to phone binding, or saves the
 * login through saveLogin. The platform and isFirst fields carry state from authorization to the
 * server's reply.
 */
package com.lantania.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.douban.Douban;
import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;

import com.lantania.R;
import com.lantania.activity.login.BoundPhoneActivity2;
import com.lantania.activity.login.LoginActivity;
import com.lantania.base.MApplication;
import com.lantania.bean.LoginItem;
import com.lantania.network.HttpManager;
import com.lantania.network.HttpParameters;
import com.lantania.network.MCallback;
import com.lantania.network.ParserJson;
import com.lantania.utils.ShareTools;
import com.lantania.utils.SkinBuilder;
import com.lantania.utils.Utils;
import com.lantania.utils.preference.PreferenceUtil;

import java.util.HashMap;

public class LoginDialog extends Dialog implements PlatformActionListener,
        MCallback {
    private Context mContext;
    private View popView;
    /**
     * Holds the platform from the last completed authorization, so the retry in onSuccess can call
     * threeLogin again with the same token.
     */
    private Platform platform;
    private ImageView shouji, weixin, sina, qq, manager;
    /**
     * Allows a single retry of threeLogin when the server reports empty data. It is never reset,
     * so each dialog instance retries at most once.
     */
    private boolean isFirst = true;

    public LoginDialog(Context ctx) {
        super(ctx, R.style.main_menu_dialog);
        // The SDK is initialised before init, so the platform click handlers can look up platforms
        // through ShareSDK.
        ShareTools.initSDK(ctx);
        init(ctx);
    }

    private void init(Context context) {
        mContext = context;
        popView = LayoutInflater.from(context).inflate(R.layout.login_dialog,
                null);
        shouji = (ImageView) popView.findViewById(R.id.shouji);
        TextView title_text = (TextView) popView.findViewById(R.id.title_text);
        shouji.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, LoginActivity.class);
                // This launch passes an empty "type" extra, while the manager button below starts
                // LoginActivity without one.
                intent.putExtra("type", "");
                mContext.startActivity(intent);
                dismiss();
            }
        });
        SkinBuilder.setContent(title_text);
        SkinBuilder.setBackGround(popView.findViewById(R.id.layout1));
        weixin = (ImageView) popView.findViewById(R.id.weixin);
        weixin.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                authorize(ShareSDK.getPlatform(Wechat.NAME));
            }
        });
        sina = (ImageView) popView.findViewById(R.id.sina);
        sina.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                authorize(ShareSDK.getPlatform(SinaWeibo.NAME));
            }
        });
        qq = (ImageView) popView.findViewById(R.id.qq);
        qq.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                authorize(ShareSDK.getPlatform(QQ.NAME));
            }
        });
        manager = (ImageView) popView.findViewById(R.id.manager);
        manager.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, LoginActivity.class);
                mContext.startActivity(intent);
                dismiss();
            }
        });
        // Outside the "lantania" tag the three ll_tag rows are hidden.
        if (!MApplication.getTag(mContext).equals("lantania")) {
            popView.findViewById(R.id.ll_tag1).setVisibility(View.GONE);
            popView.findViewById(R.id.ll_tag2).setVisibility(View.GONE);
            popView.findViewById(R.id.ll_tag3).setVisibility(View.GONE);
        }
        Window window = getWindow();
        window.setWindowAnimations(R.style.main_menu_animstyle);
        WindowManager.LayoutParams wl = window.getAttributes();
        wl.x = 0;
        // Sets the window's vertical offset to the full display height and its horizontal offset
        // to 0. onWindowAttributesChanged then applies the changed attributes.
        wl.y = window.getWindowManager().getDefaultDisplay().getHeight();
        onWindowAttributesChanged(wl);
        setCanceledOnTouchOutside(true);
        // The content view gets the display's width, so the dialog spans the screen horizontally
        // and its height wraps the layout.
        setContentView(popView, new LinearLayout.LayoutParams(window
                .getWindowManager().getDefaultDisplay().getWidth(),
                LinearLayout.LayoutParams.WRAP_CONTENT));
    }

    /**
     * Shows the "authorizing" toast before the null check, so the toast still appears if the
     * platform lookup returned null.
     */
    private void authorize(Platform plat) {
        Toast toast = Toast.makeText(MApplication.getInstance(), "正在授权..",
                Toast.LENGTH_SHORT);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
        if (plat != null) {
            // Removes any stored account first, so authorize runs a fresh authorization and
            // onComplete gets new credentials rather than cached ones.
            plat.removeAccount(true);
            plat.setPlatformActionListener(this);
            plat.SSOSetting(false);
            plat.authorize();
        }
    }

    @Override
    public void show() {
        super.show();
    }

    @Override
    public void onComplete(Platform plat, int action,
                           HashMap<String, Object> arg2) {
        try {
            // Any exception from building the request is printed and swallowed, so a failed
            // authorization-to-login hand-off shows nothing to the user.
            threeLogin(plat);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onError(Platform plat, int action, final Throwable t) {
        t.printStackTrace();
        ((Activity) mContext).runOnUiThread(new Runnable() {

            @Override
            public void run() {
                try {
                    Utils.toast("授权失败");
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    public void onCancel(Platform plat, int action) {
        ((Activity) mContext).runOnUiThread(new Runnable() {

            @Override
            public void run() {
                try {
                    Utils.toast("取消授权");
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Picks the callback endpoint from the platform name and adds platform-specific parameters. QQ
     * and WeChat add the user id as openid, Weibo adds a device marker, and Douban adds nothing
     * extra. All four also send the access token.
     */
    private void threeLogin(Platform p) throws Exception {
        platform = p;
        String pfs = platform.getName();
        // Stays empty for any platform not matched below, and an empty url skips the request
        // entirely.
        String url = "";
        HttpParameters parameters = new HttpParameters();
        if (pfs.equals(QQ.NAME)) {
            url = "https://api.service.example/v3.4/connect/qq/callback.php?";
            parameters.add("openid", platform.getDb().getUserId()); // 用户的ID
        } else if (pfs.equals(Douban.NAME)) {
            url = "https://api.service.example/v3.4/connect/douban/callback.php?";
        } else if (pfs.equals(SinaWeibo.NAME)) {
            url = "https://api.service.example/v3.4/connect/weibo/callback.php?";
            parameters.add("device", "android"); // 设备
        } else if (pfs.equals(Wechat.NAME)) {
            url = "https://api.service.example/v3.4/connect/weixin/callback.php?";
            parameters.add("openid", platform.getDb().getUserId()); // 用户的ID
        }
        if (!TextUtils.isEmpty(url)) {
            parameters.add("access_token", platform.getDb().getToken()); // 授权AccessToken
            MApplication.getInstance()
                    .request(HttpManager.HttpType.GET, 1002, url, parameters, this);
        }
    }

    @Override
    public void onSuccess(int id, Object result) {
        switch (id) {
            case 1002:
                Object object = ParserJson.getInstance()
                        .getLogin(result.toString());
                if (object != null) {
                    // A String result is an error message from the parser. Any message other than
                    // the empty-data one is shown as a toast, and the dialog stays open.
                    if (object instanceof String) {// 错误的反馈
                        if (object.toString().equals("数据为空")) {
                            // On the first empty-data reply, the same platform's token is sent
                            // again. A second empty-data reply does nothing.
                            if (isFirst) {
                                isFirst = false;
                                try {
                                    threeLogin(platform);
                                } catch (Exception e) {
                                    Utils.toast("登录失败");
                                }
                            }
                        } else {
                            Utils.toast(object.toString());
                        }
                    } else if (object instanceof LoginItem) {// 登陆成功
                        LoginItem bean = (LoginItem) object;
                        // An account with no mobile number must bind a phone before it is saved.
                        // The "isPass" extra is added when user_pass is empty or anything other
                        // than "1". For example, a pass of "0" gets the extra, while "1" sends
                        // only the item.
                        if (TextUtils.isEmpty(bean.getUser_mobile())) {
                            if (TextUtils.isEmpty(bean.getUser_pass())
                                    || !bean.getUser_pass().equals("1")) {
                                Intent intent = new Intent(mContext,
                                        BoundPhoneActivity2.class);
                                intent.putExtra("isPass", "");
                                intent.putExtra("item", bean);
                                mContext.startActivity(intent);
                            } else {
                                Intent intent = new Intent(mContext,
                                        BoundPhoneActivity2.class);
                                intent.putExtra("item", bean);
                                mContext.startActivity(intent);
                            }
                        } else {
                            // Only accounts that already have a mobile number are written to
                            // preferences here.
                            saveLogin(bean);
                        }
                        // Runs for both LoginItem branches, so the dialog closes whether the user
                        // is routed to binding or logged in.
                        dismiss();
                    }
                }
                break;
        }
    }

    @Override
    public void onException(int id, Throwable result) {
        switch (id) {
            case 1002:
                // Any network failure for the login request shows a generic failure toast.
                Utils.toast("登录失败");
                break;
        }
    }

    @Override
    public boolean isValidate() {
        return true;
    }

    /**
     * Copies the user's profile fields into preferences under fixed keys, which other screens can
     * read back through PreferenceUtil.
     */
    void saveLogin(LoginItem bean) {
        PreferenceUtil.getInstance().saveString("user_id", bean.getID());
        PreferenceUtil.getInstance().saveString("user_name",
                bean.getDisplay_name());
        PreferenceUtil.getInstance().saveString("user_avatar",
                bean.getShare_avatar());
        PreferenceUtil.getInstance().saveString("user_phone",
                bean.getUser_mobile());
        PreferenceUtil.getInstance().saveString("USER_pass",
                bean.getUser_pass());
        PreferenceUtil.getInstance().saveString("user_description",
                bean.getDescription());
        PreferenceUtil.getInstance()
                .saveString("user_email", bean.getUser_email());
        // Each matching uid overwrites USER_bangding, so the last match wins, in the order douban,
        // weibo, weixin, qq, xiaomi, flyme. For example, weibo_uid "1" and qq_uid "1" store "qq".
        // If none equals "1", this method leaves the key unwritten.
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
            PreferenceUtil.getInstance().saveString("USER_bangding", "xiaomi");
        }
        if (!TextUtils.isEmpty(bean.getFlyme_uid())
                && bean.getFlyme_uid().equals("1")) {
            PreferenceUtil.getInstance().saveString("USER_bangding", "flyme");
        }
    }
}
