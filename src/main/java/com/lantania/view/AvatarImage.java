/*
 * Image view for avatars that all three constructors set up the same way through the superclass's
 * setters: a thin line_color border, four equal corner radii of 2, and center-crop scaling.
 */
package com.lantania.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.lantania.R;

/**
 * 头像
 */
public class AvatarImage extends SelectableRoundedImageView{
	public AvatarImage(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initView();
	}

	public AvatarImage(Context context) {
		super(context);
		initView();
	}

	public AvatarImage(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView();
	}

	private void initView() {
		setBorderColor(getResources().getColor(R.color.line_color));
		setBorderWidthDP(0.3f);
		setCornerRadiiDP(2,2,2,2);
		setScaleType(ImageView.ScaleType.CENTER_CROP);
	}
}
