/*
 * Changes the user's password through a form of three fields: the current password, the new one
 * and its confirmation. The button's handler checks the fields locally and only then sends request
 * 2051. onSuccess reads the JSON reply and either shows the server's error message or confirms and
 * finishes; onException shows a fixed failure message. setNight restyles the three fields' text
 * and backgrounds.
 */
package com.lantania.activity.mine;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.lantania.R;
import com.lantania.base.BaseActivity;
import com.lantania.base.MApplication;
import com.lantania.network.HttpManager;
import com.lantania.network.HttpParameters;
import com.lantania.network.MCallback;
import com.lantania.utils.SkinBuilder;
import com.lantania.utils.Utils;
import com.lantania.utils.preference.PreferenceUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 修改密码
 */
public class ChangePassActivity extends BaseActivity implements MCallback {

    /**
     * password_edt holds the current password, password_edt1 the new one and password_edt2 its
     * confirmation, as the request built below shows.
     */
    EditText password_edt, password_edt1, password_edt2;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.change_pass_layout);
        showHeader();
        setTitle(getString(R.string.change_pass_string1));
        initView();
    }

    @Override
    public void setNight() {
        super.setNight();
        SkinBuilder.setTitle(password_edt);
        SkinBuilder.setTitle(password_edt1);
        SkinBuilder.setTitle(password_edt2);

        if (SkinBuilder.isNight()) {
            password_edt.setBackgroundResource(R.drawable.solid_rectangle_black_stroke_linegrey_r4);
            password_edt1.setBackgroundResource(R.drawable.solid_rectangle_black_stroke_linegrey_r4);
            password_edt2.setBackgroundResource(R.drawable.solid_rectangle_black_stroke_linegrey_r4);

        } else {
            password_edt.setBackgroundResource(R.drawable.solid_rectangle_white_stroke_linegrey_r4);
            password_edt1.setBackgroundResource(R.drawable.solid_rectangle_white_stroke_linegrey_r4);
            password_edt2.setBackgroundResource(R.drawable.solid_rectangle_white_stroke_linegrey_r4);

        }
    }

    private void initView() {
        password_edt = (EditText) findViewById(R.id.password_edt);
        password_edt1 = (EditText) findViewById(R.id.password_edt1);
        password_edt2 = (EditText) findViewById(R.id.password_edt2);

        findViewById(R.id.login_btn).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // Checks run in order, and only the first problem is shown. Empty fields are
                // reported before a mismatch, so with new "abc1" and confirm "abc2" the mismatch
                // toast appears only once the current password is also filled in.
                if (TextUtils.isEmpty(password_edt.getText())) {
                    Utils.toast(R.string.change_pass_string2);
                } else if (TextUtils.isEmpty(password_edt1.getText())) {
                    Utils.toast(R.string.change_pass_string3);
                } else if (TextUtils.isEmpty(password_edt2.getText())) {
                    Utils.toast(R.string.change_pass_string4);
                } else if (!(password_edt1.getText().toString()).equals(password_edt2.getText().toString())) {
                    Utils.toast(R.string.change_pass_string5);
                } else {

                    // 默认  修改密码
                    HttpParameters parameters = new HttpParameters();
                    parameters.add("action", "edit_password");
                    // Only the new password is sent; the confirmation field is used just for the
                    // local comparison.
                    parameters.add("password", password_edt.getText().toString());
                    parameters.add("new_password", password_edt1.getText().toString());
                    parameters.add("uid", PreferenceUtil.getInstance().getString("user_id", ""));

                    MApplication.getInstance().request(HttpManager.HttpType.POST, 2051,
                            "https://api.sample.example/v3.4/?", parameters,
                            ChangePassActivity.this);
                }
            }
        });
    }

    @Override
    public void onSuccess(int id, Object o) {
        switch (id) {
            case 2051:
                // An empty reply is ignored without a toast, and the screen stays open.
                if (!TextUtils.isEmpty(o.toString())) {

                    try {
                        JSONObject object = new JSONObject(o.toString());
                        // getString throws JSONException if either key is missing; the catch below
                        // then only logs it, nothing is shown and the screen stays open.
                        String isError = object.getString("isError");
                        String errorMsg = object.getString("errorMsg");
                        // Only the string "1" counts as an error; any other value, such as "0", is
                        // taken as success.
                        if (isError.equals("1")) {
                            Utils.toast(errorMsg);
                        } else {
                            Utils.toast(R.string.change_pass_string6);
                            finish();
                        }
                    } catch (JSONException e1) {
                        e1.printStackTrace();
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
            case 2051:
                // The same fixed message is shown whatever the Throwable was.
                Utils.toast(R.string.change_pass_string7);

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
