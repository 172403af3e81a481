/*
 * Shows a bottom-anchored input sheet with a text field, a send button and an optional horizontal
 * strip of up to four images, and forwards each user action to an AnswersReplyListener. The send
 * button counts as enabled only when the text holds something besides spaces, a state recomputed
 * on each edit. Closing goes through the overridden dismiss(), which hides the keyboard and hands
 * the current text to listener.dismiss before any tupian or fabu call that follows it.
 */
package com.lantania.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lling.photopicker.utils.ImageLoader;
import com.lantania.R;
import com.lantania.utils.SkinBuilder;
import com.lantania.utils.Utils;
import com.lantania.view.BoundImageView;
import com.lantania.view.HorizontalListView;

import java.util.ArrayList;

public class AnswersReplyDialog extends Dialog {

	public interface AnswersReplyListener {

		public void dismiss(String content);

		public void tupian(String content);

		public void fabu(String content);

		public void bianjitupian(int position);

	}

	private ArrayList<String> imageList = new ArrayList<String>();
	HorizontalListView List;
	private ImageAdapter adapter;
	private String editHint;
	private AnswersReplyListener listener;
	private EditText pinglunEdit;
	private Context context;
	private boolean isEnabled = false;
	private TextView fabu_text;

	/**
	 * A null imageList becomes an empty list; a non-null one is kept by reference, so the caller's
	 * later changes reach the adapter when the strip next redraws.
	 */
	public AnswersReplyDialog(Context context, String editHint, ArrayList<String> imageList, AnswersReplyListener listener) {
		super(context, R.style.main_menu_dialog);

		this.context = context;
		this.editHint = editHint;

		this.imageList = imageList == null ? new ArrayList<String>() : imageList;
		this.listener = listener;
		init();
	}

	public void showImg() {
		List.setVisibility(View.VISIBLE);
	}

	public void showadd_img() {
		popView.findViewById(R.id.add_img).setVisibility(View.GONE);
	}

	/**
	 * Hides the soft keyboard using the decor view's window token when the decor view exists, then
	 * passes the current text to listener.dismiss before the dialog closes.
	 */
	@Override
	public void dismiss() {
		View v = getWindow().peekDecorView();
		if (null != v) {
			InputMethodManager inputmanger = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
			inputmanger.hideSoftInputFromWindow(v.getWindowToken(), 0);
		}
		if (listener != null) {
			listener.dismiss(pinglunEdit.getText().toString());
		}
		super.dismiss();
	}

	private View popView;

	private void init() {
		Window window = getWindow();
		WindowManager.LayoutParams wl = window.getAttributes();
		wl.gravity = Gravity.BOTTOM;
		this.onWindowAttributesChanged(wl);
		window.setWindowAnimations(R.style.main_menu_animstyle);
		setCanceledOnTouchOutside(true);
		// Keeps the keyboard open on show and resizes the window so the sheet stays above it.
		window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

		popView = getLayoutInflater().inflate(R.layout.answers_reply_dialog, null);
		SkinBuilder.setContentBackGround(popView.findViewById(R.id.root_layout));
		pinglunEdit = (EditText) popView.findViewById(R.id.pinglun_edit);
		TextView num_text = (TextView) popView.findViewById(R.id.num_text);
		// The badge shows one less than the list size: three entries display "2", one entry
		// displays "0", and an empty list hides the badge.
		if (imageList.size() > 0) {
			num_text.setVisibility(View.VISIBLE);
			num_text.setText(String.valueOf(imageList.size() - 1));
		} else {
			num_text.setVisibility(View.INVISIBLE);
		}
		if (SkinBuilder.isNight()) {
			pinglunEdit.setBackgroundResource(R.drawable.solid_rectangle_black1_stroke_linegrey_r4);
		} else {
			pinglunEdit.setBackgroundResource(R.drawable.solid_rectangle_grey_stroke_linegrey_r4);
		}
		SkinBuilder.setContent(pinglunEdit);
		List = (HorizontalListView) popView.findViewById(R.id.List);
		List.setVisibility(View.GONE);
		adapter = new ImageAdapter();
		List.setAdapter(adapter);
		// Prefills the edit with editHint as real text; this runs before the TextWatcher is added,
		// so the send state comes from the explicit call below.
		pinglunEdit.setText(editHint);
		popView.findViewById(R.id.add_img).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// With no images, closes and asks the listener for images via tupian with the
				// current text; otherwise it only reveals the strip.
				if (imageList.size() == 0) {

					dismiss();
					if (listener != null) {
						listener.tupian(pinglunEdit.getText().toString());
					}
				} else {
					List.setVisibility(View.VISIBLE);
				}

			}
		});
		popView.findViewById(R.id.cancel_text).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dismiss();
				if (listener != null) {
					listener.dismiss(pinglunEdit.getText().toString());
				}
			}
		});
		fabu_text = (TextView) popView.findViewById(R.id.send_text);
		fabu_text.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// When send is disabled the dialog stays open and only a toast is shown.
				if (isEnabled) {
					dismiss();
					if (listener != null) {
						listener.fabu(pinglunEdit.getText().toString());
					}

				} else {
					Utils.toast(R.string.answersreply_string1);
				}

			}
		});

		pinglunEdit.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				isEnabled();
			}
		});
		// Sets the initial send colour and flag; it must run after fabu_text is found, or
		// setTextColor would hit a null field.
		isEnabled();
		setContentView(popView, new LinearLayout.LayoutParams(window.getWindowManager().getDefaultDisplay().getWidth(), LinearLayout.LayoutParams.WRAP_CONTENT));

	}

	/**
	 * The second check decides the result: "  " becomes "" and disables send, while "a b" or "\n"
	 * stays non-empty and enables it, since only spaces are removed. The disabled colour is the
	 * same blue with alpha 0x22.
	 */
	private void isEnabled() {
		isEnabled = false;
		String title = pinglunEdit.getText().toString();
		if (!TextUtils.isEmpty(title)) {
			isEnabled = true;
		} else {
			isEnabled = false;
		}
		title = title.replaceAll(" ", "");
		if (title.length() > 0) {
			isEnabled = true;
		} else {
			isEnabled = false;
		}
		if (isEnabled) {
			fabu_text.setTextColor(Color.parseColor("#0084EE"));
		} else {
			fabu_text.setTextColor(Color.parseColor("#220084EE"));
		}
	}

	@Override
	public void show() {
		super.show();
	}

	class ImageAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			// Caps the strip at four tiles: six entries still show only the first four.
			return imageList.size() < 4 ? imageList.size() : 4;
		}

		@Override
		public Object getItem(int position) {
			return imageList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			final ViewHolder holder;
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = LayoutInflater.from(context).inflate(R.layout.image_item3, null);
				holder.image = (BoundImageView) convertView.findViewById(R.id.image);
				holder.image2 = (ImageView) convertView.findViewById(R.id.image2);
				convertView.setTag(holder);
			}

			else {
				holder = (ViewHolder) convertView.getTag();
			}
			// An entry equal to "ADD" in any letter case is drawn as the add tile; any other entry
			// is treated as an image path and loaded at 300x300.
			if (imageList.get(position).equalsIgnoreCase("ADD")) {
				holder.image.setVisibility(View.GONE);
				holder.image2.setVisibility(View.VISIBLE);
			} else {
				holder.image.setVisibility(View.VISIBLE);
				holder.image2.setVisibility(View.GONE);
				ImageLoader.getInstance().display(imageList.get(position), holder.image, 300, 300);
			}
			// Click handlers are set on every bind because recycled rows move to new positions;
			// the image handler captures this call's position for bianjitupian.
			holder.image2.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
					dismiss();
					if (listener != null) {
						listener.tupian(pinglunEdit.getText().toString());
					}
				}
			});
			holder.image.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
					if (listener != null) {
						listener.bianjitupian(position);
					}
				}
			});
			return convertView;
		}

		public class ViewHolder {
			public BoundImageView image;
			public ImageView image2;
		}
	}
}
