/*
 * Confirms the user still holds the current bound number before a new one is entered. The number
 * arrives as the "phone" extra, and requests 1006 and 1007 both use it rather than anything typed.
 * Request 1007 also carries smsId, the code and the saved user_id. A "success" status opens
 * BoundPhoneActivity2 in change mode and returns RESULT_OK, so the calling ChangeActivity closes
 * as well.
 */
package com.lantania.activity.login;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.TextView;

import com.lantania.R;
import com.lantania.base.BaseActivity;
import com.lantania.base.MApplication;
import com.lantania.bean.CheckVerifyCode;
import com.lantania.bean.SendVerifyCodeItem;
import com.lantania.network.HttpManager;
import com.lantania.network.HttpParameters;
import com.lantania.network.MCallback;
import com.lantania.network.ParserJson;
import com.lantania.utils.SkinBuilder;
import com.lantania.utils.Utils;
import com.lantania.utils.preference.PreferenceUtil;
import com.lantania.view.VerificationView;

public class ChangePhoneActivity extends BaseActivity implements MCallback {
    private TextView phone_text;
    private String phone;
    private VerificationView verificationView;
    /**
     * Set from the 1006 reply. While it is empty, submit only shows a toast.
     */
    private String smsId = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.change_phone_layout);
        phone = getIntent().getStringExtra("phone");
        showHeader();
        setTitle(getString(R.string.change_phone_string2));
        initView();
    }

    @Override
    public void setNight() {
        super.setNight();
        verificationView.setNight();
        SkinBuilder.setContentBackGround(findViewById(R.id.layout1));
    }

    private void initView() {
        phone_text = (TextView) findViewById(R.id.phone_text);
        StringBuffer buffer = new StringBuffer();
        buffer.append("+86 ");
        // Same seven-character minimum and layout as ChangeActivity, for example "+86 138 0000
        // 0000".
        buffer.append(phone.substring(0, 3) + " ");
        buffer.append(phone.substring(3, 7) + " ");
        buffer.append(phone.substring(7));
        phone_text.setText(buffer.toString());

        verificationView = (VerificationView) findViewById(R.id.verificationView);
        verificationView.setHide(false, false);
        verificationView.setText(getString(R.string.change_phone_string1));
        verificationView.setSubmitListenter(new VerificationView.SubmitListenter() {
            @Override
            public void submit(String phone, String pass, String yan) {
                if (TextUtils.isEmpty(smsId)) {
                    Utils.toast(R.string.bound_phone_string5);
                } else {
                    HttpParameters parameters = new HttpParameters();
                    parameters.add("action", "checkVerifyCode");
                    // The phone argument is ignored, so the check always targets the number passed
                    // in the intent.
                    parameters.add("mobile", ChangePhoneActivity.this.phone);
                    parameters.add("smsId", smsId);
                    parameters.add("VerifyCode", yan);
                    parameters.add("uid", PreferenceUtil.getInstance().getString("user_id", ""));
                    // Unlike the bind screen, this check is sent as GET and carries no VerifyType.
                    MApplication.getInstance().request(HttpManager.HttpType.GET, 1007, "https://api.app-service.example/v3.4/?", parameters,
                            ChangePhoneActivity.this);
                }
            }

            @Override
            public void getVerification(String phone) {
                HttpParameters parameters = new HttpParameters();
                parameters.add("action", "sendVerifyCode");
                // Sends the code to the number from the intent, not to the phone argument.
                parameters.add("mobile", ChangePhoneActivity.this.phone);
                MApplication.getInstance().request(HttpManager.HttpType.GET, 1006, "https://api.app-service.example/v3.4/?", parameters,
                        ChangePhoneActivity.this);
            }
        });
    }

    @Override
    public void onSuccess(int type, Object result) {
        switch (type) {
            case 1006:
                Object object = ParserJson.getInstance().getSendVerifyCode(result.toString());
                if (object != null) {
                    if (object instanceof String) {
                        Utils.toast(object.toString());
                    } else if (object instanceof SendVerifyCodeItem) {
                        Utils.toast(R.string.sendVerifyCode);
                        SendVerifyCodeItem bean = (SendVerifyCodeItem) object;
                        smsId = bean.getSmsId();
                    }
                }
                break;
            case 1007:
                // Parsed with getCheckVerifyCode2. A String result is shown, while a
                // CheckVerifyCode with any status other than "success" leaves the screen as it is
                // with no message.
                Object object1 = ParserJson.getInstance().getCheckVerifyCode2(result.toString());
                if (object1 != null) {
                    if (object1 instanceof String) {
                        Utils.toast(object1.toString());
                    } else if (object1 instanceof CheckVerifyCode) {
                        CheckVerifyCode item = (CheckVerifyCode) object1;
                        if (item != null && !TextUtils.isEmpty(item.getStatus())) {
                            if (item.getStatus().equals("success")) {
                                Intent intent = new Intent(this, BoundPhoneActivity2.class);
                                // Only the presence of "type" matters: BoundPhoneActivity2 then
                                // sends changemobile. It gets no "item" extra, so it loads the
                                // user from preferences.
                                intent.putExtra("type", "");
                                startActivity(intent);
                                // Set before finish so ChangeActivity.onActivityResult receives
                                // RESULT_OK and closes too.
                                setResult(RESULT_OK);
                                finish();
                            }
                        }
                    }
                }
                break;
        }
    }

    @Override
    public void onException(int type, Throwable throwable) {
        switch (type) {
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

}
