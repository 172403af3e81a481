/*
 * Profile editor: the two edits start from the name and description that login stored in
 * PreferenceUtil, and the save button sends them with the stored user id as request 2053. The
 * activity is its own MCallback; only a reply parsed to the exact success text writes the new
 * values back to the preferences and closes the screen, while every other outcome leaves it open
 * with a toast.
 */
package com.lantania.activity.personal;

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
import com.lantania.network.ParserJson;
import com.lantania.utils.SkinBuilder;
import com.lantania.utils.Utils;
import com.lantania.utils.preference.PreferenceUtil;

/**
 * 编辑个人资料（昵称、个性签名）
 */
public class EditorIndividualActivity extends BaseActivity implements MCallback {

	private EditText name_edt, description_edt;
	/**
	 * Captured on each save tap and read again in onSuccess, so what gets stored is the text that
	 * was sent, not whatever is in the edits when the reply arrives.
	 */
	private String name, description;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.editor_individual_layout);
		showHeader();
		setTitle("编辑资料");
		initView();
	}

	@Override
	public void setNight() {
		super.setNight();
		SkinBuilder.setTitle(name_edt);
		SkinBuilder.setTitle(description_edt);
		if (SkinBuilder.isNight()) {
			name_edt.setBackgroundResource(R.drawable.solid_rectangle_black_stroke_linegrey_r4);
			description_edt.setBackgroundResource(R.drawable.solid_rectangle_black_stroke_linegrey_r4);
		} else {
			name_edt.setBackgroundResource(R.drawable.solid_rectangle_white_stroke_linegrey_r4);
			description_edt.setBackgroundResource(R.drawable.solid_rectangle_white_stroke_linegrey_r4);
		}
	}

	private void initView() {
		name_edt = (EditText) findViewById(R.id.name_edt);
		description_edt = (EditText) findViewById(R.id.description_edt);
		// An absent key gives "", so a user with nothing stored starts from empty boxes.
		name_edt.setText(PreferenceUtil.getInstance().getString("user_name", ""));
		description_edt.setText(PreferenceUtil.getInstance().getString(
				"user_description", ""));

		findViewById(R.id.save_btn).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				name = name_edt.getText().toString().trim();
				description = description_edt.getText().toString().trim();
				// Only the nickname is required; an empty description is sent as an empty value.
				if (TextUtils.isEmpty(name)) {
					Utils.toast("请输入昵称");
				} else {
					HttpParameters p = new HttpParameters();
					p.add("action", "edit_userinfo");
					p.add("uid", PreferenceUtil.getInstance().getString("user_id", ""));
					p.add("display_name", name);
					p.add("description", description);
					// Id 2053 ties the reply to the matching case in onSuccess and onException.
					MApplication.getInstance().request(HttpManager.HttpType.GET, 2053,
							"https://api.newsfeed.example/v3.4/?", p,
							EditorIndividualActivity.this);
				}
			}
		});
	}

	@Override
	public void onSuccess(int id, Object result) {
		switch (id) {
		case 2053:
			// "成功" 或服务器的错误信息
			Object msg = ParserJson.getInstance().getEditorName(result.toString());
			// Calling equals on the literal keeps a null or non-String result from matching, so
			// only that exact text saves.
			if ("成功".equals(msg)) {
				PreferenceUtil.getInstance().saveString("user_name", name);// 用户名
				PreferenceUtil.getInstance().saveString("user_description",
						description);// 个性签名
				Utils.toast("修改成功");
				finish();
			} else if (msg != null) {
				Utils.toast(msg.toString());
			} else {
				Utils.toast("修改失败，请重试");
			}
			break;

		default:
			break;
		}
	}

	@Override
	public void onException(int id, Throwable t) {
		switch (id) {
		case 2053:
			Utils.toast("修改失败，请重试");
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
