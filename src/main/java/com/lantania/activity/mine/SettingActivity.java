/*
 * Shows the main settings list and reacts to taps on its rows. A tap may open another screen, flip
 * the Wi-Fi image preference, clear the cache folder or pick a text size. initView fills in the
 * current values from preferences, the package manager and Utils, and registers this activity as
 * the click listener for every row. onClick dispatches by view id, and cache clearing runs on a
 * worker thread that posts its toast and label changes back to the UI thread.
 */
package com.lantania.activity.mine;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lantania.R;
import com.lantania.activity.WebViewActivity;
import com.lantania.activity.login.LoginActivity;
import com.lantania.base.BaseActivity;
import com.lantania.dialog.CustomDialog;
import com.lantania.dialog.MSFontDialog;
import com.lantania.dialog.OnTextChanged;
import com.lantania.utils.SkinBuilder;
import com.lantania.utils.Utils;
import com.lantania.utils.preference.PreferenceUtil;

import java.io.File;
import java.io.FileNotFoundException;

public class SettingActivity extends BaseActivity implements View.OnClickListener {
	/**
	 * The Wi-Fi image switch, redrawn from the saved preference each time it is toggled.
	 */
	ImageView WIFI_iamge;
	private TextView huan_text,ziti_text,guanyu_text;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.setting_layout);
		showHeader();
		setTitle(getString(R.string.setting));
		initView();
	}

	private void initView() {
		WIFI_iamge=(ImageView)findViewById(R.id.WIFI_iamge);
		// Only the open image is set here; when the preference is false, the image keeps whatever
		// the layout gives it.
		if (PreferenceUtil.getInstance().isWIFI_IMAGE()){
			WIFI_iamge.setImageResource(R.mipmap.icon_switch_open);
		}
		huan_text=(TextView)findViewById(R.id.huan_text);
		ziti_text=(TextView)findViewById(R.id.ziti_text);
		guanyu_text=(TextView)findViewById(R.id.guanyu_text);
		huan_text.setText(Utils.setFileSize());
		PackageManager pm = getPackageManager();
		try {
			// Looks up this app's own package for its version name; if NameNotFoundException is
			// thrown, it is printed and guanyu_text keeps its layout text.
			String versionName = pm.getPackageInfo(getPackageName(), 0).versionName;
			guanyu_text.setText(getString(R.string.setting_string1)+versionName);
		} catch (PackageManager.NameNotFoundException ex) {
			ex.printStackTrace();
		}

		WIFI_iamge.setOnClickListener(this);
		findViewById(R.id.account_layout).setOnClickListener(this);
		findViewById(R.id.huan_layout).setOnClickListener(this);
		findViewById(R.id.ziti_layout).setOnClickListener(this);
		findViewById(R.id.yijian).setOnClickListener(this);
		findViewById(R.id.guanyu).setOnClickListener(this);
		findViewById(R.id.xieyi).setOnClickListener(this);
		findViewById(R.id.yinsi).setOnClickListener(this);
		// The stored text-size position defaults to 2 when nothing is saved.
		int size=PreferenceUtil.getInstance().getInt("detialSize",2);
		setzit(size);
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
		SkinBuilder.setTitle((TextView) findViewById(R.id.xieyi));
		SkinBuilder.setTitle((TextView) findViewById(R.id.yinsi));
		SkinBuilder.setContentBackGround(findViewById(R.id.account_layout));
		SkinBuilder.setContentBackGround(findViewById(R.id.layout2));
		SkinBuilder.setContentBackGround(findViewById(R.id.layout3));
	}
	/**
	 * Maps positions 1 to 4 to a size label, with 2 taken from a string resource; any other value
	 * leaves the label unchanged.
	 */
	private void setzit(int detialSizePosition) {
		if (detialSizePosition==1) {
			ziti_text.setText("小");
		} else if(detialSizePosition==2){
			ziti_text.setText(getString(R.string.setting_string2));
		} else if (detialSizePosition==3) {
			ziti_text.setText("大");
		}else if (detialSizePosition==4) {
			ziti_text.setText("更大");
		}

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
	case R.id.xieyi://用户协议
		Intent intent3=new Intent(this,WebViewActivity.class);
		intent3.putExtra("text", getString(R.string.setting_string3));
		intent3.putExtra("url", "http://www.service.example/about?from=app#node2");
		startActivity(intent3);
		break;
	case R.id.account_layout://关联第三方账号
		// Account settings open only for a logged-in user; otherwise the login screen opens.
		if (PreferenceUtil.getInstance().isLogin()){
			Intent intent = new Intent(this, SettingAccountActivity.class);
			startActivity(intent);
		}else{
			Intent intent = new Intent(this, LoginActivity.class);
			startActivity(intent);
		}
		break;
	case R.id.WIFI_iamge://wifi无图模式
		// Saves the negated value first and then reads it back to choose the image, so the image
		// always matches what was stored.
		PreferenceUtil.getInstance().saveBoolean("WIFI_IMAGE", !PreferenceUtil.getInstance().isWIFI_IMAGE());
		if (PreferenceUtil.getInstance().isWIFI_IMAGE()){
			WIFI_iamge.setImageResource(R.mipmap.icon_switch_open);
		}else{
			WIFI_iamge.setImageResource(R.mipmap.icon_switch_close);
		}
		break;
	case R.id.huan_layout://清理缓存
		CustomDialog customDialog=new CustomDialog(SettingActivity.this,getString(R.string.setting_string5),getString(R.string.setting_string6),new CustomDialog.OnListener() {
			@Override
			public void listener() {
				// Deletion runs on a new thread to keep file work off the UI thread, and every
				// outcome posts its view changes back with runOnUiThread.
				new Thread(new Runnable() {
					@Override
					public void run() {
						try {
							// The folder cleared is "lantania" directly under the external storage
							// root.
							File cacheDir=new File(Environment.getExternalStorageDirectory()+"/lantania/");
							Utils.deletefile(cacheDir.getAbsolutePath());
							runOnUiThread(new Runnable() {
								@Override
								public void run() {
									Utils.toast(R.string.huancun_text);
									huan_text.setText("0 MB");
								}
							});
						} catch (FileNotFoundException e) {
							runOnUiThread(new Runnable() {
								@Override
								public void run() {
									Utils.toast(R.string.huancun_text2);
									huan_text.setText("0 MB");
								}
							});
						} catch (Exception e) {
							e.printStackTrace();
							runOnUiThread(new Runnable() {
								@Override
								public void run() {
									Utils.toast(R.string.huancun_text3);
								}
							});
						}
					}
				}).start();
			}

			@Override
			public void quxiao() {}
		});
		customDialog.show();
		break;
	case R.id.ziti_layout://字体大小
		MSFontDialog mFontDialog=new MSFontDialog(SettingActivity.this);
		mFontDialog.setOnTextSizeChanged(new OnTextChanged() {
			@Override
			public void onTextChanged(int position) {
				setzit(position);
			}

			@Override
			public void onNightModeChanged(boolean flag) {

			}
		});
		mFontDialog.show();
		break;
	case R.id.yijian://意见反馈界面
		Intent  intent4=new Intent(SettingActivity.this,FeedBackAcitivity.class);
		startActivity(intent4);
		break;
	case R.id.guanyu://关于我们
		Intent intent=new Intent(SettingActivity.this,AboutActivity.class);
		startActivity(intent);
		break;
	case R.id.yinsi://隐私政策
		Intent intent5=new Intent(this,WebViewActivity.class);
		intent5.putExtra("text", getString(R.string.setting_string4));
		intent5.putExtra("url", "http://www.service.example/about?from=app#node1");
		startActivity(intent5);
		break;
		default:
			break;
		}
	}

}
