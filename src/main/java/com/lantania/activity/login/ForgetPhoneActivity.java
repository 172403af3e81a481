/*
 * Runs the forgotten-password flow for the phone number passed in the intent: the user requests an
 * SMS code, then submits the code with a new password. Requesting the code sends request 1006, and
 * a successful reply stores its smsId. Submitting sends request 1007 with that smsId, and a
 * successful reply closes the screen. The shared smsId field enforces this order, because
 * submission is refused until a code has been sent.
 */
package com.lantania.activity.login;

import android.os.Bundle;
import android.text.TextUtils;
import android.widget.TextView;

import com.lantania.R;
import com.lantania.base.BaseActivity;
import com.lantania.base.MApplication;
import com.lantania.bean.CheckVerifyCode;
import com.lantania.bean.LoginItem;
import com.lantania.bean.SendVerifyCodeItem;
import com.lantania.network.HttpManager;
import com.lantania.network.HttpParameters;
import com.lantania.network.MCallback;
import com.lantania.network.ParserJson;
import com.lantania.utils.SkinBuilder;
import com.lantania.utils.Utils;
import com.lantania.utils.preference.PreferenceUtil;
import com.lantania.view.VerificationView;

public class ForgetPhoneActivity extends BaseActivity implements MCallback{
	private String phone;
	private TextView phone_text;
	private VerificationView verificationView;
	/**
	 * Stays empty until a 1006 reply parses into a SendVerifyCodeItem, and submit checks it before
	 * posting.
	 */
	private String smsId = "";//发送验证码返回ID
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.forget_phone_layout);
		// Read from the "phone" extra; if it is missing or empty, initView leaves the number label
		// unset.
		phone = getIntent().getStringExtra("phone");
		showHeader();
		setTitle("验证手机号");
		initView();
	}
	@Override
	public void setNight() {
		super.setNight();
		
		verificationView.setNight();
		SkinBuilder.setContentBackGround(findViewById(R.id.layout1));
		SkinBuilder.setTitle(((TextView)findViewById(R.id.text1)));
		SkinBuilder.setAsk_title(phone_text);
	}
	private void initView() {
		phone_text = (TextView)findViewById(R.id.phone_text);
		if(!TextUtils.isEmpty(phone)){
			// Groups the digits for display, so "13812345678" becomes "+86 138 1234 5678"; it
			// assumes at least seven characters, since substring(3, 7) throws on anything shorter.
			StringBuffer buffer = new StringBuffer();
			buffer.append("+86 ");
			buffer.append(phone.substring(0, 3)+" ");
			buffer.append(phone.substring(3, 7)+" ");
			buffer.append(phone.substring(7));
			phone_text.setText(buffer.toString());
		}
		verificationView = (VerificationView)findViewById(R.id.verificationView);
		verificationView.setHide(false,true);
		verificationView.setSubmitListenter(new VerificationView.SubmitListenter() {
			@Override
			public void submit(String phone, String pass, String yan) {
				// The view's own phone argument is not used; the request takes the activity's
				// phone field instead.
				if(TextUtils.isEmpty(smsId)){
					Utils.toast("请获取验证码");
				}else{
					HttpParameters p = new HttpParameters();
					p.add("action", "checkVerifyCode");
					p.add("mobile", ForgetPhoneActivity.this.phone);
					p.add("smsId", smsId);
					p.add("VerifyCode", yan);
					p.add("VerifyType", "findpass");
					p.add("password", pass);
					p.add("uid", PreferenceUtil.getInstance().getString("user_id", ""));
					// Request id 1007 routes this reply to the 1007 cases in onSuccess and
					// onException.
					MApplication.getInstance().request(HttpManager.HttpType.POST, 1007, "https://api.bizreader.example/v3.4/?", p, ForgetPhoneActivity.this);
				}
			}
			@Override
			public void getVerification(String phone) {
				HttpParameters p = new HttpParameters();
				p.add("action", "sendVerifyCode");
				p.add("mobile", ForgetPhoneActivity.this.phone);
				// Uses id 1006 so the reply can provide the smsId that submit needs.
				MApplication.getInstance().request(HttpManager.HttpType.GET, 1006, "https://api.bizreader.example/v3.4/?", p, ForgetPhoneActivity.this);
			}
		});
		verificationView.getGet_yanz();
	}
	//----------------------------------------Request-------------------------------
		@Override
		public boolean isValidate() {
			return true;
		}
		@Override
		public void onSuccess(int requestId, Object resultData) {
			Object object = null;
			switch (requestId) {
			case 1007:
				// The parser can return a String, which is a server message shown as a toast, or a
				// LoginItem or CheckVerifyCode; only the last two can close the screen.
				object = ParserJson.getInstance().getCheckVerifyCode(resultData.toString());
				if (object != null) {
					if (object instanceof String) {
						Utils.toast(object.toString());
					} else if (object instanceof LoginItem) {
						LoginItem p = (LoginItem) object;
						if(p!=null){
							Utils.toast("密码修改成功！");
							finish();
						}
					}else if (object instanceof CheckVerifyCode) {
						CheckVerifyCode p = (CheckVerifyCode) object;
						// The screen closes only when the status equals "success"; any other
						// status leaves it open without a message.
						if(p!=null && !TextUtils.isEmpty(p.getStatus()) && p.getStatus().equals("success")){
							Utils.toast("密码修改成功！");
							finish();
						}
					}
				}
				break;
			case 1006:
				object = ParserJson.getInstance().getSendVerifyCode(resultData.toString());
				if (object != null) {
					if (object instanceof String) {
						Utils.toast(object.toString());
					} else if (object instanceof SendVerifyCodeItem) {
						Utils.toast("发送成功");
						SendVerifyCodeItem p = (SendVerifyCodeItem) object;
						// Overwrites any earlier smsId, so a resent code replaces the previous
						// one.
						smsId = p.getSmsId();
					}
				}
				break;
			default:
				break;
			}
		}
		@Override
		public void onException(int requestId, Throwable e) {
			switch (requestId) {
			case 1007:
				// smsId is not cleared on failure, so the user can retry either step.
				removeDialog();
				Utils.toast("验证失败，请重试");
				break;
			case 1006:
				removeDialog();
				Utils.toast("发送失败，请重试");
				break;
			default:
				break;
			}
		}
}
