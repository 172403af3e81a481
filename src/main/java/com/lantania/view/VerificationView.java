/*
 * Shows phone, password and verification-code fields with a get-code button and a submit button,
 * and reports both actions to a SubmitListenter. A non-null timer marks a running countdown: it
 * blocks new requests and keeps the button disabled until the countdown finishes or the view
 * detaches, at which point the button is reset. setHide decides which fields are checked, since
 * each check applies only to a visible field.
 */
package com.lantania.view;

import android.content.Context;
import android.graphics.Color;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lantania.R;
import com.lantania.utils.SkinBuilder;
import com.lantania.utils.Utils;

/**
 * 手机号、密码、验证码表单。获取验证码后倒计时 60 秒才能再次获取；
 * 提交时检查显示着的输入框，再交给 SubmitListenter。
 */
public class VerificationView extends LinearLayout {

    /** 再次获取验证码前的等待秒数 */
    private static final int COUNT_DOWN = 60;

    private EditText phone_edit;
    private EditText pass_edit;
    private EditText yan_edit;
    private TextView get_yanz;
    private TextView submit_text;
    private CountDownTimer timer;
    /**
     * May stay null. Both buttons still validate, and the get-code button still starts the
     * countdown, but nothing is reported.
     */
    private SubmitListenter listenter;

    public interface SubmitListenter {
        void submit(String phone, String pass, String yan);

        void getVerification(String phone);
    }

    public VerificationView(Context context) {
        super(context);
        initView(context);
    }

    public VerificationView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public VerificationView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context);
    }

    private void initView(Context context) {
        setOrientation(VERTICAL);
        LayoutInflater.from(context).inflate(R.layout.verification_view, this);
        phone_edit = (EditText) findViewById(R.id.verification_phone);
        pass_edit = (EditText) findViewById(R.id.verification_pass);
        yan_edit = (EditText) findViewById(R.id.verification_yan);
        get_yanz = (TextView) findViewById(R.id.get_yanz);
        submit_text = (TextView) findViewById(R.id.verification_submit);

        get_yanz.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // 倒计时中不能再次获取
                if (timer != null) {
                    return;
                }
                // When the phone field is hidden, its text is not checked and is passed on as it
                // is.
                String phone = phone_edit.getText().toString().trim();
                if (phone_edit.getVisibility() == View.VISIBLE && !Utils.isMobileNum(phone)) {
                    Utils.toast(R.string.verification_phone_error);
                    return;
                }
                if (listenter != null) {
                    listenter.getVerification(phone);
                }
                // The countdown starts whether or not a listener is set, without waiting for any
                // answer to the request.
                startCountDown();
            }
        });
        submit_text.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                String phone = phone_edit.getText().toString().trim();
                String pass = pass_edit.getText().toString();
                String yan = yan_edit.getText().toString().trim();
                // Checks run in order and stop at the first failure, so only one toast appears.
                // The code is required even when the other fields are hidden. The password is not
                // trimmed, so spaces count as input.
                if (phone_edit.getVisibility() == View.VISIBLE && !Utils.isMobileNum(phone)) {
                    Utils.toast(R.string.verification_phone_error);
                } else if (pass_edit.getVisibility() == View.VISIBLE && TextUtils.isEmpty(pass)) {
                    Utils.toast(R.string.verification_pass_null);
                } else if (TextUtils.isEmpty(yan)) {
                    Utils.toast(R.string.verification_yan_null);
                } else if (listenter != null) {
                    listenter.submit(phone, pass, yan);
                }
            }
        });
    }

    private void startCountDown() {
        get_yanz.setEnabled(false);
        get_yanz.setTextColor(Color.parseColor("#999999"));
        get_yanz.setText(getContext().getString(R.string.verification_countdown, COUNT_DOWN));
        timer = new CountDownTimer(COUNT_DOWN * 1000L, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                get_yanz.setText(getContext().getString(R.string.verification_countdown,
                        (int) ((millisUntilFinished + 999) / 1000)));
            }

            @Override
            public void onFinish() {
                // Cleared before the reset so the next click can request a code again.
                timer = null;
                resetGet_yanz();
            }
        };
        timer.start();
    }

    private void resetGet_yanz() {
        get_yanz.setEnabled(true);
        get_yanz.setTextColor(Color.parseColor("#2eb872"));
        get_yanz.setText(R.string.verification_get);
    }

    @Override
    protected void onDetachedFromWindow() {
        // Cancelling here stops ticks from touching a detached view and re-enables the button, so
        // a reattached form can request a code right away.
        super.onDetachedFromWindow();
        if (timer != null) {
            timer.cancel();
            timer = null;
            resetGet_yanz();
        }
    }

    public void setSubmitListenter(SubmitListenter listenter) {
        this.listenter = listenter;
    }

    /**
     * @param phone 是否显示手机号输入框（手机号已知时隐藏）
     * @param pass  是否显示密码输入框
     */
    public void setHide(boolean phone, boolean pass) {
        // GONE also removes that field's check from both click handlers.
        phone_edit.setVisibility(phone ? View.VISIBLE : View.GONE);
        pass_edit.setVisibility(pass ? View.VISIBLE : View.GONE);
    }

    /** 提交按钮的文字 */
    public void setText(String text) {
        submit_text.setText(text);
    }

    public TextView getGet_yanz() {
        return get_yanz;
    }

    public void setNight() {
        int background = SkinBuilder.isNight() ? R.drawable.solid_rectangle_black_stroke_linegrey_r4
                : R.drawable.solid_rectangle_white_stroke_linegrey_r4;
        EditText[] edits = {phone_edit, pass_edit, yan_edit};
        for (EditText edit : edits) {
            edit.setBackgroundResource(background);
            SkinBuilder.setTitle(edit);
        }
    }
}
