/*
 * Starts a password reset for an email address or phone number. The input is checked locally, then
 * request 1005 sends it as account while a progress dialog shows. The reply's type chooses the
 * next screen: ForgetEmailActivity for "email", ForgetPhoneActivity otherwise. Each gets the typed
 * text, and this screen closes.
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
import com.lantania.bean.ResetPasswordItem;
import com.lantania.network.HttpManager;
import com.lantania.network.HttpParameters;
import com.lantania.network.MCallback;
import com.lantania.network.ParserJson;
import com.lantania.utils.SkinBuilder;
import com.lantania.utils.Utils;

public class ForgetActivity extends BaseActivity implements View.OnClickListener,
        MCallback {
    private EditText phone_edt;
    private TextView mLogin;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.forget_layout);
        showHeader();
        setTitle("忘记密码");
        initView();
    }

    @Override
    public void setNight() {
        super.setNight();
        SkinBuilder.setTitle(phone_edt);
        // The field background follows the night setting, using a dark or a light rectangle.
        if (SkinBuilder.isNight()) {
            phone_edt.setBackgroundResource(R.drawable.solid_rectangle_black_stroke_linegrey_r4);
        } else {
            phone_edt.setBackgroundResource(R.drawable.solid_rectangle_white_stroke_linegrey_r4);
        }
    }

    private void initView() {
        phone_edt = (EditText) findViewById(R.id.phone_edt);
        findViewById(R.id.login_btn).setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.login_btn:
                String name = phone_edt.getText().toString();
                // Empty input stops here. Otherwise input is rejected only when it passes neither
                // the email check nor the mobile check, so either form is accepted.
                if (TextUtils.isEmpty(name)) {
                    Utils.toast("请输入邮箱、手机号码");
                    return;
                }else if (!Utils.isValidAddressOnly(name) &&!Utils.isMobileNum(name)){
                    Utils.toast("输入格式有误");
                    return;
                }
                // The dialog is removed in both onSuccess and onException for 1005.
                showDialog("正在发送");
                HttpParameters parameters = new HttpParameters();
                parameters.add("action", "reset_password");
                parameters.add("account", name);
                MApplication.getInstance().request(HttpManager.HttpType.GET, 1005,
                        "https://api.app-service.example/v3.4/?", parameters, this);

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
    public void onSuccess(int type, Object result) {
        switch (type) {
            case 1005:
                Object object = ParserJson.getInstance().getreset_password(
                        result.toString());
                // Dismissed before parsing so it closes whatever the reply holds.
                removeDialog();
                if (object != null) {
                    if (object instanceof String) {
                        Utils.toast(object.toString());
                    } else if (object instanceof ResetPasswordItem) {
                        ResetPasswordItem bean = (ResetPasswordItem) object;
                        // Any type other than "email" leads to the phone screen. The text is read
                        // again from the field rather than kept from the request.
                        if (bean.getType().equals("email")) {
                            Intent intent = new Intent(this,
                                    ForgetEmailActivity.class);
                            intent.putExtra("email", phone_edt.getText()
                                    .toString());
                            startActivity(intent);
                        } else {
                            Intent intent = new Intent(this,
                                    ForgetPhoneActivity.class);
                            intent.putExtra("phone", phone_edt.getText()
                                    .toString());
                            startActivity(intent);
                        }
                        // finish is reached only for a ResetPasswordItem. A String reply stays on
                        // this screen after its toast.
                        finish();
                    }
                }
                break;
        }

    }

    @Override
    public void onException(int type, Throwable throwable) {
        switch (type) {
            case 1005:
                removeDialog();
                Utils.toast("发送失败，请重试");
                break;
        }
    }
}
