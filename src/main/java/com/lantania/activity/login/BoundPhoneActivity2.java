/*
 * Binds a phone number to an account, or replaces the bound one, through a two-step SMS check. The
 * user comes from the "item" extra or, when that is absent, from saved preferences. The "type" and
 * "isPass" extras choose change-number mode and the password field. Asking for a code sends
 * request 1006, whose reply stores smsId. Submitting is refused until smsId is set, and then sends
 * request 1007 with the number, code and user ID. A 1007 reply either saves the phone and login
 * fields and closes the screen, or, when the number is held by another account, offers a dialog
 * that resends 1007 with giveup set.
 */
package com.lantania.activity.login;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lantania.R;
import com.lantania.activity.WebViewActivity;
import com.lantania.base.BaseActivity;
import com.lantania.base.MApplication;
import com.lantania.bean.CheckVerifyCode;
import com.lantania.bean.LoginItem;
import com.lantania.bean.SendVerifyCodeItem;
import com.lantania.dialog.AddAskDialog;
import com.lantania.dialog.CustomDialog;
import com.lantania.network.HttpManager;
import com.lantania.network.HttpParameters;
import com.lantania.network.MCallback;
import com.lantania.network.ParserJson;
import com.lantania.utils.SkinBuilder;
import com.lantania.utils.Utils;
import com.lantania.utils.preference.PreferenceUtil;
import com.lantania.view.VerificationView;

/**
 * Receives both network replies through onSuccess and onException, which tell them apart by the
 * request ids 1006 and 1007.
 */
public class BoundPhoneActivity2 extends BaseActivity implements View.OnClickListener, MCallback {

    private VerificationView verificationView;
    /**
     * Id of the sent code from the last successful 1006 reply. Empty means no code has been sent
     * yet, and submit then only shows a toast.
     */
    private String smsId = "";
    /**
     * User whose number is bound. Its ID goes into uid and share_userid of every 1007 request, and
     * saveLogin writes its fields back to preferences.
     */
    private LoginItem bean;
    /**
     * True when the intent has a "type" extra, as ChangePhoneActivity sends. It picks VerifyType
     * changemobile instead of bindmobile, and it picks the toast shown on success.
     */
    private boolean type = false;
    /**
     * True when an "isPass" extra is present, whatever its value. The password is then sent with
     * 1007, and saveLogin stores "1" as USER_pass.
     */
    private boolean isPass = false;
    /**
     * Values from the last submit. They are kept so the forced resend from the dialog and the
     * saved user_phone use the same number, code and password.
     */
    private String phone1;
    private String yan1;
    private String pass1;
    ImageView user_icon2;
    TextView textView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.bound_phone_layout_2);
        if (getIntent().hasExtra("isPass")) {
            isPass = true;
        }
        bean = (LoginItem) getIntent().getSerializableExtra("item");
        // 已登录用户绑定/更换手机：没有 item，用户信息取自本地
        if (bean == null) {
            bean = new LoginItem();
            bean.setID(PreferenceUtil.getInstance().getString("user_id", ""));
            bean.setDisplay_name(PreferenceUtil.getInstance().getString("user_name", ""));
            bean.setShare_avatar(PreferenceUtil.getInstance().getString("user_avatar", ""));
            bean.setUser_pass(PreferenceUtil.getInstance().getString("USER_pass", ""));
            bean.setDescription(PreferenceUtil.getInstance().getString("user_description", ""));
            bean.setUser_email(PreferenceUtil.getInstance().getString("user_email", ""));
        }
        type = getIntent().hasExtra("type");
        initView();
    }

    @Override
    public void setNight() {
        super.setNight();
        SkinBuilder.setContent(textView);
        verificationView.setNight();

    }

    private void initView() {
        textView = (TextView) findViewById(R.id.text1);
        user_icon2 = (ImageView) findViewById(R.id.user_icon2);
        findViewById(R.id.close_btn).setOnClickListener(this);
        findViewById(R.id.xieyi).setOnClickListener(this);
        // Name and avatar come from bean, so a signed-in user without an "item" extra sees the
        // values saved in preferences.
        textView.setText(bean.getDisplay_name() +
                getString(R.string.bound_phone_string10) );
        MApplication.setImage(bean.getShare_avatar(), user_icon2,
                R.mipmap.defalult_avatar_small);

        verificationView = (VerificationView) findViewById(R.id.verificationView);
        // The second flag follows isPass, the same switch that decides whether a password goes
        // into the 1007 request.
        if (isPass) {
            verificationView.setHide(true, true);
        } else {
            verificationView.setHide(true, false);
        }
        verificationView.setSubmitListenter(new VerificationView.SubmitListenter() {
            @Override
            public void submit(String phone, String pass, String yan) {
                // A code must have been requested and acknowledged first, because the check sends
                // smsId back together with the typed code.
                if (TextUtils.isEmpty(smsId)) {
                    Utils.toast(R.string.bound_phone_string5);
                } else {
                    // Cached before the request because the 1007 reply handler and the forced-bind
                    // dialog read these fields rather than the view.
                    phone1 = phone;
                    yan1 = yan;
                    pass1 = pass;
                    HttpParameters parameters = new HttpParameters();
                    // Removes any share_userid entry the new parameters may already hold. The
                    // user's ID is added under that key further down.
                    parameters.remove("share_userid");
                    parameters.add("action", "checkVerifyCode");
                    parameters.add("mobile", phone);
                    if (isPass) {
                        parameters.add("password", pass);
                    }
                    parameters.add("smsId", smsId);
                    parameters.add("VerifyCode", yan);
                    if (type) {
                        //  更改绑定手机
                        parameters.add("VerifyType", "changemobile");
                    } else {
                        // 绑定手机
                        parameters.add("VerifyType", "bindmobile");
                    }
                    parameters.add("share_userid", bean.getID());
                    parameters.add("uid", bean.getID());
                    // The reply arrives in onSuccess or onException with id 1007.
                    MApplication.getInstance().request(HttpManager.HttpType.POST, 1007,
                            "https://api.app-service.example/v3.4/?", parameters, BoundPhoneActivity2.this);
                }
            }

            @Override
            public void getVerification(String phone) {
                // Only the number goes out. The smsId in the reply is what submit needs later.
                HttpParameters parameters = new HttpParameters();
                parameters.add("action", "sendVerifyCode");
                parameters.add("mobile", phone);
                MApplication.getInstance().request(HttpManager.HttpType.GET, 1006,
                        "https://api.app-service.example/v3.4/?", parameters, BoundPhoneActivity2.this);

            }
        });
    }

    @Override
    public void onBackPressed() {
        // Both the back key and the close button end here, so leaving always needs confirming.
        // quxiao keeps the screen open and listener finishes it.
        AddAskDialog dialog = new AddAskDialog(this,
                new AddAskDialog.OnListener() {

                    @Override
                    public void quxiao() {


                    }

                    @Override
                    public void listener() {
                        finish();
                    }
                });
        dialog.show();


    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.close_btn:
                onBackPressed();
                break;
            case R.id.xieyi:
                Intent in = new Intent(this, WebViewActivity.class);
                in.putExtra("text", getString(R.string.bound_phone_string6));
                in.putExtra("url", "http://www.app-service.example/law.html");
                startActivity(in);
                break;
            default:
                break;
        }
    }

    @Override
    public void onSuccess(int id, Object result) {
        switch (id) {
            case 1006:
                // The parser returns either a String, shown as a toast, or a SendVerifyCodeItem.
                // Any other result, including null, changes nothing, and smsId stays as it was.
                Object object = ParserJson.getInstance().getSendVerifyCode(
                        result.toString());
                if (object != null) {
                    if (object instanceof String) {
                        Utils.toast(object.toString());
                    } else if (object instanceof SendVerifyCodeItem) {
                        Utils.toast(R.string.sendVerifyCode);
                        // This local bean is the reply, not the user field of the same name.
                        SendVerifyCodeItem bean = (SendVerifyCodeItem) object;
                        smsId = bean.getSmsId();
                    }
                }
                break;
            case 1007:
                // Three outcomes are handled: a String message, a CheckVerifyCode status, or a
                // LoginItem. The LoginItem case is treated as a completed bind.
                Object object1 = ParserJson.getInstance().getCheckVerifyCode(
                        result.toString());
                if (object1 != null) {
                    if (object1 instanceof String) {
                        Utils.toast(object1.toString());
                    } else if (object1 instanceof CheckVerifyCode) {
                        CheckVerifyCode item = (CheckVerifyCode) object1;
                        if (item != null) {

                            if (!TextUtils.isEmpty(item.getStatus())) {
                                // Status "success" ends the flow: the toast depends on type, then
                                // the phone and user fields are saved and the screen closes. The
                                // return skips the is_bound check below.
                                if (item.getStatus().equals("success")) {

                                    // 绑定
                                    if (type) {
                                        Utils.toast(R.string.bound_phone_string7);
                                    } else {
                                        Utils.toast(R.string.bound_phone_string8);
                                    }
                                    PreferenceUtil.getInstance().saveString("user_phone",
                                            phone1);
                                    saveLogin();
                                    finish();
                                    return;
                                }
                            }
                            // Reached when the status is empty or not "success". With is_bound "1"
                            // the server's tips are shown. Confirming resends the same check with
                            // giveup "1", and its reply comes back through this case again; quxiao
                            // does nothing.
                            if (item.getIs_bound().equals("1")) {
                                CustomDialog dialog = new CustomDialog(this,
                                        item.getTips(), new CustomDialog.OnListener() {

                                    @Override
                                    public void quxiao() {

                                    }

                                    @Override
                                    public void listener() {
                                        //强制绑定
                                        HttpParameters parameters = new HttpParameters();
                                        // Parameters are rebuilt from the cached phone1, yan1 and
                                        // pass1 and the current smsId, not from the view.
                                        parameters.remove("share_userid");
                                        parameters.add("action", "checkVerifyCode");
                                        parameters.add("mobile", phone1);
                                        parameters.add("smsId", smsId);
                                        parameters.add("VerifyCode", yan1);
                                        if (isPass) {
                                            parameters.add("password", pass1);
                                        }
                                        if (BoundPhoneActivity2.this.type) {
                                            parameters.add("VerifyType", "changemobile");
                                        } else {
                                            parameters.add("VerifyType", "bindmobile");
                                        }
                                        parameters.add("giveup", "1");
                                        parameters.add("uid", bean.getID());
                                        parameters.add("share_userid", bean.getID());
                                        MApplication.getInstance().request(HttpManager.HttpType.POST, 1007,
                                                "https://api.app-service.example/v3.4/?", parameters,
                                                BoundPhoneActivity2.this);
                                    }

                                });
                                dialog.show();
                            }
                        }
                    } else if (object1 instanceof LoginItem) {
                        // The user fields saved here come from the bean field, not from this
                        // reply.
                        Utils.toast(R.string.bound_phone_string9);
                        PreferenceUtil.getInstance().saveString("user_phone", phone1);
                        saveLogin();
                        finish();
                    }
                }
                break;
        }
    }

    @Override
    public void onException(int id, Throwable throwable) {
        switch (id) {
            case 1006:
                removeDialog();
                Utils.toast(R.string.sendVerifyCode_Exception);
                break;
            case 1007:
                removeDialog();
                Utils.toast(R.string.checkVerifyCode_Exception);
                break;
        }
    }

    @Override
    public boolean isValidate() {
        return true;
    }

    /**
     * Writes the current user to preferences, with user_phone taken from phone1, so other screens
     * read the new number. USER_pass becomes "1" in password mode; otherwise the stored value is
     * written back.
     */
    void saveLogin() {
        PreferenceUtil.getInstance().saveString("user_id", bean.getID());
        PreferenceUtil.getInstance().saveString("user_name", bean.getDisplay_name());
        PreferenceUtil.getInstance().saveString("user_avatar", bean.getShare_avatar());
        PreferenceUtil.getInstance().saveString("user_phone", phone1);
        PreferenceUtil.getInstance().saveString("USER_pass", isPass ? "1" : bean.getUser_pass());
        PreferenceUtil.getInstance().saveString("user_description", bean.getDescription());
        PreferenceUtil.getInstance().saveString("user_email", bean.getUser_email());
        // Each flag equal to "1" overwrites USER_bangding, so the last match wins. For example,
        // with weibo_uid and qq_uid both "1" the saved value is "qq". With no flag set, the old
        // value is kept.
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
