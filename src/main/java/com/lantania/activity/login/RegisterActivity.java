/*
 * Registers an account by phone number in two round trips through the application's shared request
 * method, with this activity as the callback for both. Asking for a code sends request 1006, and
 * onSuccess stores the smsId that its reply carries. Submitting the form sends request 1007 with
 * the phone, code, password and that smsId. Submit is refused locally until an smsId exists, so
 * the code request must succeed first. A passing 1007 reply is copied into preferences as the
 * signed-in user, and the activity finishes with RESULT_OK; a failure of either request ends in a
 * toast from onException.
 */
package com.lantania.activity.login;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;

import com.lantania.R;
import com.lantania.base.BaseActivity;
import com.lantania.base.MApplication;
import com.lantania.bean.LoginItem;
import com.lantania.bean.SendVerifyCodeItem;
import com.lantania.network.HttpManager;
import com.lantania.network.HttpParameters;
import com.lantania.network.MCallback;
import com.lantania.network.ParserJson;
import com.lantania.utils.Utils;
import com.lantania.utils.preference.PreferenceUtil;
import com.lantania.view.VerificationView;

/**
 * 手机注册
 *
 */
public class RegisterActivity extends BaseActivity implements MCallback {
    private VerificationView verificationView;
    /**
     * Starts empty, so submit is blocked with a toast until a 1006 reply has supplied an id; that
     * id is then sent back with the verification request.
     */
    private String smsId = "";
    private String phone1;
    private String yan1;
    private String pass1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.register_layout);
        showHeader();
        setTitle(getString(R.string.register_string1));
        initView();
    }

    @Override
    public void setNight() {
        // The base class runs first, then the verification view gets its own setNight call.
        super.setNight();
        verificationView.setNight();
    }

    private void initView() {
        verificationView = (VerificationView) findViewById(R.id.verificationView);
        verificationView
                .setSubmitListenter(new VerificationView.SubmitListenter() {
                    @Override
                    public void submit(String phone, String pass, String yan) {
                        // Also covers a null smsId, since TextUtils.isEmpty treats null as empty;
                        // a code request that failed or only returned a message leaves smsId as it
                        // was.
                        if (TextUtils.isEmpty(smsId)) {
                            Utils.toast(R.string.bound_phone_string5);
                        } else {

                            phone1 = phone;
                            yan1 = yan;
                            pass1 = pass;

                            // VerifyType "reg" marks this as a registration check, and the
                            // password travels in the same request; a passing check is answered
                            // with the new user's data (see case 1007).
                            HttpParameters parameters = new HttpParameters();
                            parameters.add("action", "checkVerifyCode");
                            parameters.add("mobile", phone1);
                            parameters.add("smsId", smsId);
                            parameters.add("VerifyCode", yan1);
                            parameters.add("VerifyType", "reg");
                            parameters.add("password", pass1);
                            // uid is whatever user id is stored, or "" when none is saved.
                            parameters.add("uid", PreferenceUtil.getInstance()
                                    .getString("user_id", ""));

                            // 1007 is the id that onSuccess and onException switch on to tell this
                            // reply apart from the code request.
                            MApplication.getInstance().request(
                                    HttpManager.HttpType.POST, 1007, "https://api.sample.example/v3.4/?", parameters,
                                    RegisterActivity.this);

                        }
                    }

                    @Override
                    public void getVerification(String phone) {
                        // 获取验证码
                        HttpParameters parameters = new HttpParameters();
                        // The typed phone number is sent as given; no local check is made here
                        // before the request.
                        parameters.add("action", "sendVerifyCode");
                        parameters.add("mobile", phone);

                        MApplication.getInstance().request(
                                HttpManager.HttpType.GET, 1006, "https://api.sample.example/v3.4/?", parameters,
                                RegisterActivity.this);
                    }
                });
    }

    @Override
    public void onSuccess(int id, Object o) {
        switch (id) {
            // The parser returns either a String, which is shown as the server's message, or a
            // SendVerifyCodeItem on success; a null result shows nothing.
            case 1006: // 获取验证码
            {
                Object object = ParserJson.getInstance().getSendVerifyCode(
                        o.toString());

                if (object != null) {
                    if (object instanceof String) {
                        // String
                        Utils.toast(object.toString());
                    } else if (object instanceof SendVerifyCodeItem) {
                        Utils.toast(R.string.sendVerifyCode);

                        SendVerifyCodeItem bean = (SendVerifyCodeItem) object;
                        // Overwrites any earlier id, so after two code requests only the latest
                        // smsId is sent with the check.
                        smsId = bean.getSmsId();
                    }
                }
            }
            break;

            case 1007: // 手机验证码验证
            {
                // Same String-or-item convention as case 1006, here with a LoginItem for a passed
                // check.
                Object object = ParserJson.getInstance().getLogin(o.toString());

                if (object != null) {
                    if (object instanceof String) {
                        // String
                        Utils.toast(object.toString());
                    } else if (object instanceof LoginItem) {
                        // LoginItem
                        // 验证成功 手机号注册成功

                        Utils.toast(R.string.register_string2);

                        LoginItem bean = (LoginItem) object;
                        // The user_id written here is the value the other activities read back as
                        // uid for their requests.
                        PreferenceUtil.getInstance().saveString("user_id",
                                bean.getID());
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
                        PreferenceUtil.getInstance().saveString("user_email",
                                bean.getUser_email());


                        // 保存绑定
                        if (!TextUtils.isEmpty(bean.getDouban_uid())) {

                            // The six bindings are checked in a fixed order, and each match
                            // overwrites USER_bangding, so the last one whose uid is "1" wins. For
                            // example, with douban and qq both "1", the stored value is qq. If
                            // none is "1", the key is not written and keeps any earlier value.
                            if (bean.getDouban_uid().equals("1")) {
                                PreferenceUtil.getInstance().saveString("USER_bangding", "douban");

                            }
                        }
                        if (!TextUtils.isEmpty(bean.getWeibo_uid())) {

                            if (bean.getWeibo_uid().equals("1")) {
                                PreferenceUtil.getInstance().saveString("USER_bangding", "weibo");
                            }
                        }
                        if (!TextUtils.isEmpty(bean.getWeixin_uid())) {
                            if (bean.getWeixin_uid().equals("1")) {
                                PreferenceUtil.getInstance().saveString("USER_bangding", "weixin");

                            }
                        }
                        if (!TextUtils.isEmpty(bean.getQq_uid())) {
                            if (bean.getQq_uid().equals("1")) {
                                PreferenceUtil.getInstance().saveString("USER_bangding", "qq");

                            }
                        }
                        if (!TextUtils.isEmpty(bean.getXiaomi_uid())) {
                            if (bean.getXiaomi_uid().equals("1")) {
                                PreferenceUtil.getInstance().saveString("USER_bangding", "xiaomi");

                            }
                        }
                        if (!TextUtils.isEmpty(bean.getFlyme_uid())) {
                            if (bean.getFlyme_uid().equals("1")) {
                                PreferenceUtil.getInstance().saveString("USER_bangding", "flyme");

                            }
                        }
                        // RESULT_OK is set only on this path, so a caller that started this screen
                        // for a result can tell a completed registration from a back press.
                        setResult(Activity.RESULT_OK);
                        finish();
                    }
                }
            }
            break;

            default:
                break;
        }
    }

    @Override
    public void onException(int id, Throwable t) {
        switch (id) {
            case 1006:
                // Both failure cases remove the dialog before the toast; ids other than these two
                // are ignored.
                removeDialog();
                Utils.toast(R.string.sendVerifyCode_Exception);
                break;
            case 1007:
                removeDialog();
                Utils.toast(R.string.checkVerifyCode_Exception);
                break;
            default:
                break;
        }
    }

    @Override
    public boolean isValidate() {
        return true;
    }
}
