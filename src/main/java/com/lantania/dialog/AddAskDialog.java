/*
 * Shows a centered confirm/cancel dialog from a fixed layout and reports the chosen button to an
 * OnListener before closing.
 */
package com.lantania.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lantania.R;

public class AddAskDialog extends Dialog {

	private OnListener mListener;
	View popView;

	public interface OnListener {
		public void listener();

		public void quxiao();
	}

	/**
	 * init runs before mListener is assigned; that works because the field is read only inside
	 * click handlers, which fire after construction.
	 */
	public AddAskDialog(Context context, OnListener listener) {
		super(context, R.style.dialog4);
		init(context);
		mListener = listener;
	}

	private void init(Context context) {
		popView = getLayoutInflater().inflate(R.layout.add_ask_dialog_layout, null);
		getWindow().setGravity(Gravity.CENTER);
		TextView queding = (TextView) popView.findViewById(R.id.queding);
		TextView cancel = (TextView) popView.findViewById(R.id.cancel);
		// Confirm calls listener() and cancel calls quxiao(), each only when a listener was given,
		// and both then dismiss the dialog.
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

		// A touch outside closes the dialog without calling either listener method.
		setCanceledOnTouchOutside(true);

		setContentView(popView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT));
	}

	@Override
	public void show() {
		super.show();
	}

}
