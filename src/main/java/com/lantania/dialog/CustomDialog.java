/*
 * Shows a centered dialog with a title and confirm/cancel buttons whose labels can be overridden,
 * reporting the chosen button to an OnListener before closing. The three constructors differ only
 * in which strings they store; each then calls init, which reads those fields, so they must be
 * assigned first.
 */
package com.lantania.dialog;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lantania.R;

public class CustomDialog extends Dialog {

	private OnListener mListener;
	private Context mContext;
	private String titleString;
	private String quedingString;
	private String quxiaoString;
	private View popView ; 

	public interface OnListener {
		public void listener();

		public void quxiao();
	}

	public CustomDialog(Context context, String title, String queding, OnListener listener) {
		super(context, R.style.main_menu_dialog);
		this.titleString = title;
		this.quedingString = queding;
		this.mListener = listener;
		init(context);
	}

	public CustomDialog(Context context, String title, String quxiao,String queding, OnListener listener) {
		super(context, R.style.main_menu_dialog);
		this.titleString = title;
		this.quedingString = queding;
		this.quxiaoString = quxiao;
		this.mListener = listener;
		init(context);
	}

	/**
	 * Sets only the title, so both buttons keep the layout's default text.
	 */
	public CustomDialog(Context context, String title, OnListener listener) {
		super(context, R.style.main_menu_dialog);
		this.titleString = title;
		this.mListener = listener;
		init(context);
	}

	private void init(Context context) {
		mContext = context;
		popView = LayoutInflater.from(context).inflate(R.layout.custom_dialog_view, null);
		final TextView title = (TextView) popView.findViewById(R.id.title);
		TextView queding = (TextView) popView.findViewById(R.id.queding);
		TextView cancel = (TextView) popView.findViewById(R.id.cancel);
		title.setText(titleString);
		// A null or empty label leaves the layout's default text on the button.
		if (!TextUtils.isEmpty(quedingString)) {
			queding.setText(quedingString);
		}
		if (!TextUtils.isEmpty(quxiaoString)) {
			cancel.setText(quxiaoString);
		}
		// Each button calls its listener method only when a listener was given, then dismisses; a
		// touch outside closes without calling either.
		popView.findViewById(R.id.queding).setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				if (mListener != null) {
					mListener.listener();
				}
				dismiss();
			}
		});

		popView.findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				if (mListener != null) {
					mListener.quxiao();
				}
				dismiss();
			}
		});

		Window window = getWindow();
		// Applies the dialog_animstyle enter and exit animation to this window.
		window.setWindowAnimations(R.style.dialog_animstyle);
		window.setGravity(Gravity.CENTER);
		setCanceledOnTouchOutside(true);
		// Wrap-content size lets the dialog take only as much room as its content needs.
		setContentView(popView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
	}

	@Override
	public void show() {
		super.show();
	}

}
