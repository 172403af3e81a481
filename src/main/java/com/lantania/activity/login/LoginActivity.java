/*
 * Login screen: a tap on the login button checks the two inputs, shows a progress dialog and posts
 * the credentials through MApplication with request id 1001, and this activity receives the reply
 * as its own MCallback. Both reply paths for 1001 remove the dialog. A parsed LoginItem is written
 * to PreferenceUtil by saveLogin, where EditorIndividualActivity later reads the name, description
 * and user id, and then the screen closes. The register link is started for a result so that a
 * successful sign-up also closes this screen.
 */
package com.lantania.activity.login;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.lantania.R;
import com.lantania.base.BaseActivity;
import com.lantania.base.MApplication;
import com.lantania.bean.LoginItem;
import com.lantania.network.HttpManager;
import com.lantania.network.HttpParameters;
import com.lantania.network.MCallback;
import com.lantania.network.ParserJson;
import com.lantania.utils.SkinBuilder;
import com.lantania.utils.Utils;
import com.lantania.utils.preference.PreferenceUtil;

/**
 * 账号登录：手机号或邮箱 + 密码，另有注册和忘记密码入口
 */
public class LoginActivity extends BaseActivity implements View.OnClickListener,
        MCallback {
    /**
     * onClick and setNight use these without null checks, so they rely on initView having run.
     */
    private EditText account_edt, password_edt;

    /**
     * setContentView has to come before initView, since every findViewById there reads the layout
     * set here.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.login_layout);
        showHeader();
        setTitle(getString(R.string.login_string1));
        initView();
    }

    /**
     * Both branches set the background of the same two edits, so a switch in either direction
     * leaves neither with the old one.
     */
    @Override
    public void setNight() {
        super.setNight();
        SkinBuilder.setTitle(account_edt);
        SkinBuilder.setTitle(password_edt);
        SkinBuilder.setContent((TextView) findViewById(R.id.register_text));
        SkinBuilder.setContent((TextView) findViewById(R.id.forget_text));
        if (SkinBuilder.isNight()) {
            account_edt.setBackgroundResource(R.drawable.solid_rectangle_black_stroke_linegrey_r4);
            password_edt.setBackgroundResource(R.drawable.solid_rectangle_black_stroke_linegrey_r4);
        } else {
            account_edt.setBackgroundResource(R.drawable.solid_rectangle_white_stroke_linegrey_r4);
            password_edt.setBackgroundResource(R.drawable.solid_rectangle_white_stroke_linegrey_r4);
        }
    }

    private void initView() {
        account_edt = (EditText) findViewById(R.id.account_edt);
        password_edt = (EditText) findViewById(R.id.password_edt);
        findViewById(R.id.login_btn).setOnClickListener(this);
        findViewById(R.id.register_text).setOnClickListener(this);
        findViewById(R.id.forget_text).setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.login_btn:
                // The account is trimmed but the password is not, so leading or trailing spaces in
                // a password are sent as typed.
                String account = account_edt.getText().toString().trim();
                String password = password_edt.getText().toString();
                // Checked in this order, so an all-empty form only reports the missing account;
                // either failure returns before the dialog is shown.
                if (TextUtils.isEmpty(account)) {
                    Utils.toast(R.string.login_string2);
                    return;
                } else if (TextUtils.isEmpty(password)) {
                    Utils.toast(R.string.login_string3);
                    return;
                }
                // The dialog opened here is closed only in the 1001 branches of onSuccess and
                // onException.
                showDialog(getString(R.string.login_string4));
                HttpParameters parameters = new HttpParameters();
                parameters.add("action", "login");
                parameters.add("account", account);
                parameters.add("password", password);
                // Id 1001 routes the reply to the matching case in onSuccess and onException;
                // passing this makes the activity the callback.
                MApplication.getInstance().request(HttpManager.HttpType.POST, 1001,
                        "https://api.service.example/v3.4/?", parameters, this);
                break;
            case R.id.register_text:
                // 注册成功后返回 RESULT_OK，登录页一并关闭
                startActivityForResult(new Intent(this, RegisterActivity.class), 1);
                break;
            case R.id.forget_text:
                startActivity(new Intent(this, ForgetActivity.class));
                break;
            default:
                break;
        }
    }

    /**
     * Only resultCode is checked, so RESULT_OK from any activity started for a result here closes
     * the login screen too.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            finish();
        }
    }

    @Override
    public void onSuccess(int id, Object result) {
        switch (id) {
            case 1001:
                removeDialog();
                // The parser's result takes one of three shapes here: a String is shown as a
                // toast, a LoginItem means success, and null leaves the screen open with no
                // message.
                Object object = ParserJson.getInstance().getLogin(result.toString());
                if (object != null) {
                    if (object instanceof String) {
                        Utils.toast(object.toString());
                    } else if (object instanceof LoginItem) {
                        // saveLogin runs before finish, so the stored fields are in place by the
                        // time this screen closes.
                        saveLogin((LoginItem) object);
                        finish();
                    }
                }
                break;
        }
    }

    @Override
    public void onException(int id, Throwable throwable) {
        switch (id) {
            case 1001:
                removeDialog();
                // Every failure for this request shows the same fixed message; the throwable is
                // not inspected.
                Utils.toast(R.string.login_string5);
                break;
        }
    }

    @Override
    public boolean isValidate() {
        return true;
    }

    /**
     * Each key gets the matching LoginItem value; user_id, user_name and user_description are the
     * keys EditorIndividualActivity reads and rewrites.
     */
    void saveLogin(LoginItem bean) {
        PreferenceUtil.getInstance().saveString("user_id", bean.getID());
        PreferenceUtil.getInstance().saveString("user_name", bean.getDisplay_name());
        PreferenceUtil.getInstance().saveString("user_avatar", bean.getShare_avatar());
        PreferenceUtil.getInstance().saveString("user_phone", bean.getUser_mobile());
        PreferenceUtil.getInstance().saveString("USER_pass", bean.getUser_pass());
        PreferenceUtil.getInstance().saveString("user_description", bean.getDescription());
        PreferenceUtil.getInstance().saveString("user_email", bean.getUser_email());
        // The six binding checks run in a fixed order and each hit overwrites USER_bangding, so
        // when several flags equal "1" the last one checked is what stays, and when none does the
        // value stored before is kept; isEmpty keeps equals off a null flag.
        if (!TextUtils.isEmpty(bean.getDouban_uid()) && bean.getDouban_uid().equals("1")) {
            PreferenceUtil.getInstance().saveString("USER_bangding", "douban");
        }
        if (!TextUtils.isEmpty(bean.getWeibo_uid()) && bean.getWeibo_uid().equals("1")) {
            PreferenceUtil.getInstance().saveString("USER_bangding", "weibo");
        }
        if (!TextUtils.isEmpty(bean.getWeixin_uid()) && bean.getWeixin_uid().equals("1")) {
            PreferenceUtil.getInstance().saveString("USER_bangding", "weixin");
        }
        if (!TextUtils.isEmpty(bean.getQq_uid()) && bean.getQq_uid().equals("1")) {
            PreferenceUtil.getInstance().saveString("USER_bangding", "qq");
        }
        if (!TextUtils.isEmpty(bean.getXiaomi_uid()) && bean.getXiaomi_uid().equals("1")) {
            PreferenceUtil.getInstance().saveString("USER_bangding", "xiaomi");
        }
        if (!TextUtils.isEmpty(bean.getFlyme_uid()) && bean.getFlyme_uid().equals("1")) {
            PreferenceUtil.getInstance().saveString("USER_bangding", "flyme");
        }
    }
}
