/*
 * Shows the signed-in user's bound number and opens ChangePhoneActivity to replace it. The number
 * is reread from preferences in every onResume, so it reflects a value saved by a later screen. A
 * RESULT_OK from ChangePhoneActivity closes this screen too.
 */
package com.lantania.activity.login;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.lantania.R;
import com.lantania.base.BaseActivity;
import com.lantania.utils.SkinBuilder;
import com.lantania.utils.preference.PreferenceUtil;

public class ChangeActivity extends BaseActivity {
    String phone;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.change_layout);
        showHeader();
        setTitle(getString(R.string.change_string));
    }

    @Override
    public void setNight() {
        super.setNight();
        SkinBuilder.setContentBackGround(findViewById(R.id.layout1));
        SkinBuilder.setContentBackGround(findViewById(R.id.chang_btn));
        SkinBuilder.setTitle((TextView) findViewById(R.id.title2));
        SkinBuilder.setContent((TextView) findViewById(R.id.phone_text));
    }

    @Override
    protected void onResume() {
        super.onResume();
        phone = PreferenceUtil.getInstance().getString("user_phone", "");
        initView();
    }

    private void initView() {
        TextView phone_text = (TextView) findViewById(R.id.phone_text);
        StringBuffer buffer = new StringBuffer();
        // Needs a stored number of at least seven characters. For example, 13800000000 shows as
        // "+86 138 0000 0000".
        buffer.append("+86 ");
        buffer.append(phone.substring(0, 3) + " ");
        buffer.append(phone.substring(3, 7) + " ");
        buffer.append(phone.substring(7));
        phone_text.setText(buffer.toString());
        // initView runs on every resume, so the listener is set again each time and passes the
        // number read in that resume.
        findViewById(R.id.chang_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent in = new Intent(ChangeActivity.this, ChangePhoneActivity.class);
                in.putExtra("phone", phone);
                // the result finishes this screen in onActivityResult
                startActivityForResult(in, 1);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The request code is not checked, so any RESULT_OK result closes this screen.
        if (resultCode == RESULT_OK) {
            finish();
        }
    }

}
