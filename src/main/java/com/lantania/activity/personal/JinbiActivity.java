/*
 * Shows a fixed help screen from jinbi_layout under the header title, and restyles its texts and
 * backgrounds for the current skin whenever setNight runs.
 */
package com.lantania.activity.personal;

import android.os.Bundle;
import android.widget.TextView;

import com.lantania.R;
import com.lantania.base.BaseActivity;
import com.lantania.utils.SkinBuilder;

public class JinbiActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.jinbi_layout);
		showHeader();
		setTitle("如何获取金币");
	}

	@Override
	public void setNight() {
		// The base setNight runs first. Then each of the eight numbered texts and the eight jinbi
		// texts gets the title style, and both layouts get the content background. A new text
		// added to the layout needs its own line here to follow the skin.
		super.setNight();
		SkinBuilder.setTitle((TextView) findViewById(R.id.text1));
		SkinBuilder.setTitle((TextView) findViewById(R.id.text2));
		SkinBuilder.setTitle((TextView) findViewById(R.id.text3));
		SkinBuilder.setTitle((TextView) findViewById(R.id.text4));
		SkinBuilder.setTitle((TextView) findViewById(R.id.text5));
		SkinBuilder.setTitle((TextView) findViewById(R.id.text6));
		SkinBuilder.setTitle((TextView) findViewById(R.id.text7));
		SkinBuilder.setTitle((TextView) findViewById(R.id.text8));
		
		SkinBuilder.setTitle((TextView) findViewById(R.id.jinbi_text1));
		SkinBuilder.setTitle((TextView) findViewById(R.id.jinbi_text2));
		SkinBuilder.setTitle((TextView) findViewById(R.id.jinbi_text3));
		SkinBuilder.setTitle((TextView) findViewById(R.id.jinbi_text4));
		SkinBuilder.setTitle((TextView) findViewById(R.id.jinbi_text5));
		SkinBuilder.setTitle((TextView) findViewById(R.id.jinbi_text6));
		SkinBuilder.setTitle((TextView) findViewById(R.id.jinbi_text7));
		SkinBuilder.setTitle((TextView) findViewById(R.id.jinbi_text8));
		
		SkinBuilder.setContentBackGround(findViewById(R.id.layout1));
		SkinBuilder.setContentBackGround(findViewById(R.id.layout2));
		
		
	}
}
