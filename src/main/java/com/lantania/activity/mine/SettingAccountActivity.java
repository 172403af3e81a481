/*
 * Lets a logged-in user bind one third-party login to the account or unbind it, and keeps the
 * bound platform's key in the "USER_bangding" preference. Binding takes two stages. A switch tap
 * runs ShareSDK authorization through authorize, then onComplete keeps the returned Platform and
 * threeLogin sends its token to that platform's callback endpoint. onSuccess then reads the reply
 * and saves the key. Unbinding is a single request carrying the bound key, and setBanging redraws
 * every switch from the preference after each change, so the views always follow the stored value.
 */
package com.lantania.activity.mine;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.sharesdk.douban.Douban;
import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;

import com.lantania.R;
import com.lantania.activity.login.BoundPhoneActivity2;
import com.lantania.activity.login.ChangeActivity;
import com.lantania.base.BaseActivity;
import com.lantania.base.MApplication;
import com.lantania.bean.CheckVerifyCode;
import com.lantania.bean.LoginItem;
import com.lantania.dialog.CustomDialog;
import com.lantania.network.HttpManager;
import com.lantania.network.HttpParameters;
import com.lantania.network.MCallback;
import com.lantania.network.ParserJson;
import com.lantania.utils.ShareTools;
import com.lantania.utils.SkinBuilder;
import com.lantania.utils.Utils;
import com.lantania.utils.preference.PreferenceUtil;

import java.util.HashMap;

/**
 * Account settings screen: shows which third-party account is bound, binds or unbinds one, and
 * leads to phone binding, password change and logout. Request code 1002 is bind and 1009 is
 * unbind; both arrive in onSuccess, or in onException when the request fails.
 */
public class SettingAccountActivity extends BaseActivity implements
		View.OnClickListener, MCallback,PlatformActionListener {

	/**
	 * Four switch images, one per platform; since setBanging first closes all of them, at most one
	 * shows as open.
	 */
	private ImageView weixin_switch, weibo_switch, qq_switch, douban_switch;
	/**
	 * Key last read from "USER_bangding" by setBanging, empty when nothing is bound; onClick
	 * compares it with the tapped platform's key to choose unbinding over authorizing.
	 */
	private String bangName;
	private String bangType;
	private TextView shouji_text;
	private boolean isFirst=true;
	/**
	 * Filled only by setNight from "user_phone"; onClick's phone row reads it to choose between
	 * the change screen and the bind screen.
	 */
	private String phone;
	private LinearLayout tuichu;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.setting_account_layout);
		// ShareSDK is set up here, before any ShareSDK.getPlatform lookup that a switch tap makes
		// in onClick.
		ShareTools.initSDK(SettingAccountActivity.this);
		showHeader();
		setTitle(getString(R.string.setting_account_string1));
		initView();
	}

	/**
	 * Resets all four switches to closed, then opens the one whose key matches the stored value;
	 * an empty or unknown value leaves all closed. For example, a stored "qq" opens only
	 * qq_switch.
	 */
	private void setBanging() {
		bangName=PreferenceUtil.getInstance().getString("USER_bangding","");
		weixin_switch.setImageResource(R.mipmap.icon_switch_close);
		weibo_switch.setImageResource(R.mipmap.icon_switch_close);
		qq_switch.setImageResource(R.mipmap.icon_switch_close);
		douban_switch.setImageResource(R.mipmap.icon_switch_close);
		if (bangName.equals("weibo")){
			weibo_switch.setImageResource(R.mipmap.icon_switch_open);
		}else if (bangName.equals("weixin")){
			weixin_switch.setImageResource(R.mipmap.icon_switch_open);
		}else if (bangName.equals("qq")){
			qq_switch.setImageResource(R.mipmap.icon_switch_open);
		}else if (bangName.equals("douban")){
			douban_switch.setImageResource(R.mipmap.icon_switch_open);
		}
	}

	private void initView() {
		weixin_switch = (ImageView) findViewById(R.id.weixin_switch);
		weibo_switch = (ImageView) findViewById(R.id.weibo_switch);
		qq_switch = (ImageView) findViewById(R.id.qq_switch);
		douban_switch = (ImageView) findViewById(R.id.douban_switch);
		weixin_switch.setOnClickListener(this);
		weibo_switch.setOnClickListener(this);
		qq_switch.setOnClickListener(this);
		douban_switch.setOnClickListener(this);
		// Must run after the four switches are looked up, because it sets their images.
		setBanging();
		findViewById(R.id.shouji_layout).setOnClickListener(this);
		findViewById(R.id.mima_layout).setOnClickListener(this);
		tuichu=(LinearLayout)findViewById(R.id.tuichu);
		tuichu.setOnClickListener(this);
		// setNight writes to this view, so it has to be found before setNight runs.
		shouji_text=(TextView)findViewById(R.id.shouji_text);
	}

	@Override
	public void setNight() {
		super.setNight();
		SkinBuilder.setTitle((TextView) findViewById(R.id.text1));
		SkinBuilder.setTitle((TextView) findViewById(R.id.text2));
		SkinBuilder.setTitle((TextView) findViewById(R.id.text3));
		SkinBuilder.setTitle((TextView) findViewById(R.id.text4));
		SkinBuilder.setTitle((TextView) findViewById(R.id.text5));
		SkinBuilder.setTitle((TextView) findViewById(R.id.text6));
		SkinBuilder.setTitle((TextView) findViewById(R.id.text7));
		SkinBuilder.setContentBackGround(findViewById(R.id.shouji_layout));
		SkinBuilder.setContentBackGround(findViewById(R.id.mima_layout));
		SkinBuilder.setContentBackGround(findViewById(R.id.zhanghao));
		SkinBuilder.setContentBackGround(findViewById(R.id.tuichu));
		phone = PreferenceUtil.getInstance().getString("user_phone", "");
		if (!TextUtils.isEmpty(phone)){
			shouji_text.setText(phone+getString(R.string.setting_account_string2));
			findViewById(R.id.shouji_text2).setVisibility(View.GONE);
			shouji_text.setVisibility(View.VISIBLE);
		}else {
			findViewById(R.id.shouji_text2).setVisibility(View.VISIBLE);
			shouji_text.setVisibility(View.GONE);
		}
		// The change-password row is shown only when the preferences report that the user has a
		// password.
		if (PreferenceUtil.getInstance().isUSER_pass()){
			findViewById(R.id.mima_layout).setVisibility(View.VISIBLE);
		}else{
			findViewById(R.id.mima_layout).setVisibility(View.GONE);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.shouji_layout:
			// With a stored phone number the row opens ChangeActivity. Otherwise it opens
			// BoundPhoneActivity2, adding an empty "isPass" extra when the user has no password.
			if (!TextUtils.isEmpty(phone)){
				Intent intent1=new Intent(SettingAccountActivity.this, ChangeActivity.class);
				startActivity(intent1);
			}else{
				if (PreferenceUtil.getInstance().isUSER_pass()){
					Intent intent2=new Intent(this,BoundPhoneActivity2.class);
					startActivity(intent2);
				}else {
					Intent intent2=new Intent(this,BoundPhoneActivity2.class);
					intent2.putExtra("isPass","");
					startActivity(intent2);
				}
			}
			break;
		case R.id.mima_layout:
			Intent intent1=new Intent(this,ChangePassActivity.class);
			startActivity(intent1);
			break;
		// All four switch cases follow one pattern: tapping the bound platform sends an unbind
		// request with its key and the user id, and tapping any other starts authorization, which
		// leads to a bind request.
		case R.id.weixin_switch:
			bangType="weixin";
			if (bangName.equals("weixin")){
				HttpParameters parameters=new HttpParameters();
				parameters.add("action", "unbind");
				// bangName equals "weixin" inside this branch, so the request names the tapped
				// platform.
				parameters.add("type", bangName);
				parameters.add("uid",PreferenceUtil.getInstance().getString("user_id", ""));
				MApplication
						.getInstance()
						.request(HttpManager.HttpType.GET, 1009, "https://api.service.example/v3.4/?", parameters,SettingAccountActivity.this);
			}else{
				authorize(ShareSDK.getPlatform(Wechat.NAME));
			}
			break;
		case R.id.weibo_switch:
			bangType="weibo";
			if (bangName.equals("weibo")){
				HttpParameters parameters=new HttpParameters();
				parameters.add("action", "unbind");
				parameters.add("type", bangName);
				parameters.add("uid",PreferenceUtil.getInstance().getString("user_id", ""));
				MApplication
						.getInstance()
						.request(HttpManager.HttpType.GET, 1009, "https://api.service.example/v3.4/?", parameters,SettingAccountActivity.this);
			}else{
				authorize(ShareSDK.getPlatform(SinaWeibo.NAME));
			}
			break;
		case R.id.qq_switch:
			bangType="qq";
			if (bangName.equals("qq")){
				HttpParameters parameters=new HttpParameters();
				parameters.add("action", "unbind");
				parameters.add("type", bangName);
				parameters.add("uid",PreferenceUtil.getInstance().getString("user_id", ""));
				MApplication
						.getInstance()
						.request(HttpManager.HttpType.GET, 1009, "https://api.service.example/v3.4/?", parameters,SettingAccountActivity.this);
			}else{
				authorize(ShareSDK.getPlatform(QQ.NAME));
			}
			break;
		case R.id.douban_switch:
			bangType="douban";
			if (bangName.equals("douban")){
				HttpParameters parameters=new HttpParameters();
				parameters.add("action", "unbind");
				parameters.add("type", bangName);
				parameters.add("uid",PreferenceUtil.getInstance().getString("user_id", ""));
				MApplication
						.getInstance()
						.request(HttpManager.HttpType.GET, 1009, "https://api.service.example/v3.4/?", parameters,SettingAccountActivity.this);
			}else{
				authorize(ShareSDK.getPlatform(Douban.NAME));
			}
			break;
		case R.id.tuichu:
			// On confirm, the login data is cleared first, so the setNight call that follows
			// reloads an empty phone and the current password state before the row is hidden and
			// the screen closes.
			CustomDialog customDialog=new CustomDialog(SettingAccountActivity.this,getString(R.string.setting_account_string3),getString(R.string.setting_account_string4),new CustomDialog.OnListener() {
				@Override
				public void listener() {
					PreferenceUtil.getInstance().removeLogin();
					setNight();
					tuichu.setVisibility(View.GONE);
					finish();
				}

				@Override
				public void quxiao() {}
			});
			customDialog.show();
			break;
		default:
			break;
		}
	}

	/**
	 * 授权
	 */
	private void authorize(Platform platform) {
		// The progress dialog shown here is dismissed by removeDialog in onError and onCancel, or
		// in onSuccess and onException for request 1002. removeAccount(true) drops any cached
		// authorization, and the listener is attached before authorize() so that the results reach
		// this activity.
		showDialog(getString(R.string.setting_account_string5));
		if (platform != null) {
			platform.removeAccount(true);
			platform.setPlatformActionListener(this);
			platform.SSOSetting(false);
			platform.authorize();
		}
	}

	@Override
	public void onSuccess(int requestCode, final Object mData) {
		switch (requestCode) {
			case 1002:
				removeDialog();
				// The parser's result is one of three kinds. A String is a message to toast, a
				// CheckVerifyCode carries a status, and a LoginItem counts as a successful bind. A
				// null result does nothing.
				Object responseData=	ParserJson.getInstance().getCheckVerifyCode(mData.toString());
				if (responseData!=null){
					if(responseData instanceof String){
						Utils.toast(responseData.toString());
					}else if(responseData instanceof CheckVerifyCode){
						CheckVerifyCode c=(CheckVerifyCode)responseData;
						if (c!=null) {
							// A status of "success" maps the authorized platform's name to the
							// same key that setBanging and onClick compare against, then redraws
							// the switches.
							if (!TextUtils.isEmpty(c.getStatus()) && c.getStatus().equals("success")) {//绑定成功
								Utils.toast(R.string.bound_phone_string9);
								String pfs=platform.getName();
								if (pfs.equals(QQ.NAME)) {
									PreferenceUtil.getInstance().saveString("USER_bangding","qq");
								}else if (pfs.equals(Douban.NAME)) {
									PreferenceUtil.getInstance().saveString("USER_bangding","douban");
								} else if (pfs.equals(SinaWeibo.NAME)) {
									PreferenceUtil.getInstance().saveString("USER_bangding","weibo");
								} else if (pfs.equals(Wechat.NAME)) {
									PreferenceUtil.getInstance().saveString("USER_bangding","weixin");
								}
								setBanging();
							}else if (!TextUtils.isEmpty(c.getIs_bound()) && c.getIs_bound().equals("1")){
								CustomDialog dialog = new CustomDialog(SettingAccountActivity.this, c.getTips(), new CustomDialog.OnListener() {

									@Override
									public void listener() {
										// Reads the platform field saved in onComplete, since this
										// is the platform that was just authorized.
										String pfs=platform.getName();
										String url ="";
										HttpParameters parameters = new HttpParameters();
										if (pfs.equals(QQ.NAME)) {
											url = "https://api.service.example/v3.4/connect/qq/callback.php?";
											parameters.add("openid",platform.getDb().getUserId());
										}else if (pfs.equals(Douban.NAME)) {
											url = "https://api.service.example/v3.4/connect/douban/callback.php?";
										} else if (pfs.equals(SinaWeibo.NAME)) {
											url = "https://api.service.example/v3.4/connect/weibo/callback.php?";
											parameters.add("device", "android");
										} else if (pfs.equals(Wechat.NAME)) {
											url = "https://api.service.example/v3.4/connect/weixin/callback.php?";
											parameters.add("openid",platform.getDb().getUserId());
										}
										if (!TextUtils.isEmpty(url)){
											parameters.add("access_token", platform.getDb().getToken());
											parameters.add("giveup", "1");
											parameters.add("share_userid", PreferenceUtil.getInstance().getString("user_id", ""));
											MApplication.getInstance().request(HttpManager.HttpType.GET, 1002, url, parameters, SettingAccountActivity.this);
										}
									}

									@Override
									public void quxiao() {

									}
								});
								dialog.show();
							}
						}
					}else if(responseData instanceof LoginItem){
						Utils.toast(R.string.bound_phone_string9);
						String pfs=platform.getName();
						if (pfs.equals(QQ.NAME)) {
							PreferenceUtil.getInstance().saveString("USER_bangding","qq");
						}else if (pfs.equals(Douban.NAME)) {
							PreferenceUtil.getInstance().saveString("USER_bangding","douban");
						} else if (pfs.equals(SinaWeibo.NAME)) {
							PreferenceUtil.getInstance().saveString("USER_bangding","weibo");
						} else if (pfs.equals(Wechat.NAME)) {
							PreferenceUtil.getInstance().saveString("USER_bangding","weixin");
						}
						setBanging();
					}
				}
			break;
			case 1009:
				// The unbind reply is reduced to a status string, and only "success" clears the
				// stored key; anything else shows the failure toast.
				String c=ParserJson.getInstance().getunbind(mData.toString());
				if(!TextUtils.isEmpty(c)&&c.equals("success")){
					Utils.toast(R.string.setting_account_string6);
					// With the key removed, the preference lookup yields "", so setBanging closes
					// every switch.
					PreferenceUtil.getInstance().remove("USER_bangding");
					setBanging();
				}else{
					Utils.toast(R.string.setting_account_string7);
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

	@Override
	public void onException(int requestCode, Throwable throwable) {
		switch (requestCode) {
			case 1002:
				removeDialog();
				Utils.toast(R.string.setting_account_string8);
				break;
			case 1009:
				Utils.toast(R.string.setting_account_string7);
				break;
			default:
				break;
		}
	}
	/**
	 * The most recently authorized platform. onComplete sets it, and threeLogin and the 1002
	 * branches of onSuccess read it.
	 */
	private Platform platform;
	@Override
	public void onComplete(Platform platform, int i, HashMap<String, Object> hashMap) {
		try {
			this.platform = platform;
			threeLogin();
		}catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Picks the callback endpoint by platform name. QQ and Wechat add an openid, Weibo adds device
	 * "android", and Douban adds nothing more; every one then adds access_token and share_userid.
	 * For QQ, for example, the request carries openid, access_token and share_userid. An
	 * unrecognized name leaves url empty, and nothing is sent.
	 */
	private void threeLogin() throws Exception {
		String pfs=platform.getName();
		String url ="";
		HttpParameters parameters = new HttpParameters();
		if (pfs.equals(QQ.NAME)) {
			url = "https://api.service.example/v3.4/connect/qq/callback.php?";
			parameters.add("openid",platform.getDb().getUserId());
		}else if (pfs.equals(Douban.NAME)) {
			url = "https://api.service.example/v3.4/connect/douban/callback.php?";
		} else if (pfs.equals(SinaWeibo.NAME)) {
			url = "https://api.service.example/v3.4/connect/weibo/callback.php?";
			parameters.add("device", "android");
		} else if (pfs.equals(Wechat.NAME)) {
			url = "https://api.service.example/v3.4/connect/weixin/callback.php?";
			parameters.add("openid",platform.getDb().getUserId());
		}
		if (!TextUtils.isEmpty(url)){
			parameters.add("access_token", platform.getDb().getToken());
			parameters.add("share_userid", PreferenceUtil.getInstance().getString("user_id", ""));
			MApplication.getInstance().request(HttpManager.HttpType.GET, 1002, url, parameters, SettingAccountActivity.this);
		}
	}

	@Override
	public void onError(Platform platform, int i, Throwable throwable) {
		throwable.printStackTrace();
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				try {
					removeDialog();
					Utils.toast(R.string.setting_account_string8);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}

	@Override
	public void onCancel(Platform platform, int i) {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				try {
					removeDialog();
					Utils.toast(R.string.setting_account_string9);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}
}
