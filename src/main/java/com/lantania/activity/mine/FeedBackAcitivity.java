/*
 * Collects feedback text plus an optional phone number or email and sends them as a "feedback"
 * request under id 1008. send validates the input, shows a dialog and disables the button while
 * the request is in flight. onSuccess and onException (case 1008) close the dialog and enable the
 * button again. setNight restyles the two input fields for the current theme.
 */
package com.lantania.activity.mine;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.lantania.R;
import com.lantania.base.BaseActivity;
import com.lantania.base.MApplication;
import com.lantania.network.HttpManager;
import com.lantania.network.HttpParameters;
import com.lantania.network.MCallback;
import com.lantania.network.ParserJson;
import com.lantania.utils.SkinBuilder;
import com.lantania.utils.Utils;
import com.lantania.utils.preference.PreferenceUtil;

/**
 * 意见反馈界面
 *
 */
public class FeedBackAcitivity extends BaseActivity implements MCallback {
    private EditText mComment;
    private EditText mEmail;
    Button send;//发送

    @Override
    public void setNight() {
        super.setNight();
        SkinBuilder.setBackGround(findViewById(R.id.container));
        SkinBuilder.setTitle(mEmail);
        SkinBuilder.setTitle(mComment);
        if(SkinBuilder.isNight()){
            mEmail.setHintTextColor(Color.parseColor("#999999"));
            mComment.setHintTextColor(Color.parseColor("#999999"));
            mEmail.setBackgroundResource(R.drawable.solid_rectangle_black_stroke_linegrey_r4);
            mComment.setBackgroundResource(R.drawable.solid_rectangle_black_stroke_linegrey_r4);
        }else{
            mComment.setBackgroundResource(R.drawable.solid_rectangle_white_stroke_linegrey_r4);
            mEmail.setBackgroundResource(R.drawable.solid_rectangle_white_stroke_linegrey_r4);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.feedback_layout);
        showHeader();
        setTitle("意见反馈");
        init();
    }

    public void init() {
        mComment = (EditText) findViewById(R.id.feed_et1);
        mEmail = (EditText) findViewById(R.id.feed_et2);
        send = (Button) findViewById(R.id.feed_send);
        send.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                send();
            }
        });
    }

    private void send() {
        // Feedback text is required. Whitespace-only text still passes, because it is not trimmed
        // here.
        if (TextUtils.isEmpty(mComment.getText().toString())) {
            Toast.makeText(this, "请输入内容", Toast.LENGTH_LONG).show();
        } else if (TextUtils.isEmpty(mEmail.getText().toString()) ? false : !Utils.isMobileNum(mEmail.getText().toString().trim()) && !Utils.isValidAddressOnly(mEmail.getText().toString().trim())) {
            Toast.makeText(this, "手机号/邮箱输入错误!", Toast.LENGTH_LONG).show();
        } else {
            PackageInfo info = null;
            try {
                info = getPackageManager().getPackageInfo(getApplication().getPackageName(), 0);
            } catch (PackageManager.NameNotFoundException e1) {
                e1.printStackTrace();
            }
            // The dialog and the disabled button stop a second tap from sending again until
            // onSuccess or onException restores the button.
            showDialog(1);
            send.setEnabled(false);
            send.setText("发送中···");
            String app_name = info.applicationInfo.loadLabel(getPackageManager()).toString();
            String version = info.versionName;
            String model = Build.MODEL;
            String chanel = Build.VERSION.RELEASE;
            HttpParameters parameters = new HttpParameters();
            parameters.add("action", "feedback");
            String uid = PreferenceUtil.getInstance().getString("user_id", "");
            parameters.add("uid", uid);
            // The contact and feedback text are sent as typed, without trimming, and the contact
            // may be empty.
            parameters.add("telOrEmail", mEmail.getText().toString());
            parameters.add("feedback", mComment.getText().toString());
            MApplication.getInstance().request(HttpManager.HttpType.GET,
                    1008, "https://api.service.example/v3.4/?", parameters, this);
        }
    }

    @Override
    public void onSuccess(int id, Object result) {
        switch (id) {
            case 1008:
                removeDialog();
                send.setText("发送");
                // Only a parsed result equal to "success" counts as sent, and then the screen
                // closes. Any other result, including empty, shows the retry message and keeps the
                // form.
                String res = ParserJson.getInstance().getFeedBack(result.toString());
                if (!TextUtils.isEmpty(res) && res.equals("success")) {
                    Utils.toast("发送成功，感谢您的反馈！");
                    finish();
                } else {
                    Utils.toast("发送失败，请重试");
                }
                send.setEnabled(true);
                break;

            default:
                break;
        }

    }

    @Override
    public void onException(int id, Throwable t) {
        switch (id) {
            // A failed request restores the button and its label so the user can send again with
            // the same input.
            case 1008: {
                removeDialog();
                send.setEnabled(true);
                send.setText("发送");
                Utils.toast("发送失败，请重试");
            }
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
