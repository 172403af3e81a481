/*
 * Builds a dialog pinned to the bottom of the screen that shares content to several social
 * platforms, picks a text size, toggles night mode and opens a font dialog. The constructor's init
 * inflates the layout, wires every click listener, applies the current skin and restores the saved
 * size. Share buttons go through initShare to a ShareTools instance, which reports results back
 * through the PlatformActionListener callbacks. Size taps move the RangeBar thumb, and the
 * RangeBar's index callback recolours the labels, saves "detialSize" and notifies the
 * OnTextChanged listener. Call setShare before any share button is tapped, because the share
 * fields start out null.
 */
package com.lantania.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.lantania.R;
import com.lantania.activity.personal.HomePageActivity;
import com.lantania.base.MApplication;
import com.lantania.utils.LogUtil;
import com.lantania.utils.ShareTools;
import com.lantania.utils.SkinBuilder;
import com.lantania.utils.Utils;
import com.lantania.utils.preference.PreferenceUtil;
import com.lantania.view.rangebar.RangeBar;
import com.nineoldandroids.animation.ObjectAnimator;

import java.util.HashMap;

public class MSDialog extends Dialog implements PlatformActionListener, RangeBar.OnRangeBarChangeListener {
	/**
	 * Chooses which ShareTools call initShare makes.
	 */
	enum ShareType {
		QQ_ZONE, CIRCLE_OF_FRIENDS, DOUBAN, WX_FRIENDS, QQ_FRIEND, SINA_WEIBO
	}

	private View popView;
	private RangeBar ratingBar;
	private TextView tv_tag0, tv_tag1, tv_tag2, tv_tag3, tv_cancel;
	private ImageView wx_friend, circle_of_friends, sina_weibo, douban, qq_qzone, qq_friend, share_moon,share_font;
	private LinearLayout ll_tag7;
	private int size;
	private Context mContext;
	private ShareTools st;
	private String title;
	private String excerpt;
	private String smallthumbnail;
	private String permalink;
	/**
	 * When true, cancel also hides ll_content and resets the label to "取消" before dismissing.
	 */
	private boolean isFont = false;
	private boolean nightMode;
	private LinearLayout ll_content;
	/**
	 * Starts at zero and is set once in init to 185dp converted to pixels.
	 */
	private int ll_font_width;
	/**
	 * Starts true, so init leaves ll_tag7 visible; setFontSizeGone hides the row later.
	 */
	private boolean isShowFont = true;
	private OnTextChanged mListener;
	private View line0;
	private View line1;

	/**
	 * size is 1-based, so the view at index size-1 gets white text on the green stroke background
	 * and every other view gets black text with no background. For example, size 3 over four views
	 * highlights the third one; a size of 0 or larger than the array highlights none.
	 */
	public static void setTextColor(TextView textviews[], int size, Context c) {
		int colorblack = c.getResources().getColor(R.color.black);
		int colorwhite = c.getResources().getColor(R.color.white);
		for (int i = 0; i < textviews.length; i++) {
			if (i + 1 == size) {
				textviews[i].setTextColor(colorwhite);
				textviews[i].setBackgroundResource(R.drawable.stroke_rectangle_green);
			} else {
				textviews[i].setTextColor(colorblack);
				textviews[i].setBackgroundDrawable(null);
			}
		}
	}

	/**
	 * Stores the content that every initShare branch passes on to ShareTools.
	 */
	public void setShare(String title, String excerpt, String smallthumbnail, String permalink) {
		this.title = title;
		this.excerpt = excerpt;
		this.smallthumbnail = smallthumbnail;
		this.permalink = permalink;
	}

	public MSDialog(Context context) {
		super(context, R.style.main_menu_dialog);
		init(context);
	}

	/**
	 * Does not run init, so no layout is inflated and every view field stays null.
	 */
	protected MSDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
		super(context, cancelable, cancelListener);
	}

	private void init(final Context context) {
		mContext = context;
		// Inflated with no parent; its width and height come later from setContentView.
		popView = LayoutInflater.from(context).inflate(R.layout.new_show_dialog, null);
		// 初始化控件
		wx_friend = (ImageView) popView.findViewById(R.id.wx_friend);

		// Passes this dialog as the listener, so share results arrive at onComplete, onError and
		// onCancel.
		st = new ShareTools(mContext, this);
		wx_friend.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				initShare(ShareType.WX_FRIENDS);
			}
		});
		circle_of_friends = (ImageView) popView.findViewById(R.id.circle_of_friends);
		circle_of_friends.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				initShare(ShareType.CIRCLE_OF_FRIENDS);
			}
		});
		qq_qzone = (ImageView) popView.findViewById(R.id.qq_qzone);
		qq_qzone.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				initShare(ShareType.QQ_ZONE);
			}
		});
		sina_weibo = (ImageView) popView.findViewById(R.id.sina_weibo);
		sina_weibo.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				initShare(ShareType.SINA_WEIBO);
			}
		});
		douban = (ImageView) popView.findViewById(R.id.douban);
		share_font = (ImageView) popView.findViewById(R.id.share_font);
		douban.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				initShare(ShareType.DOUBAN);
			}
		});
		qq_friend = (ImageView) popView.findViewById(R.id.qq_friend);
		share_moon = (ImageView) popView.findViewById(R.id.share_moon);
		// All eight icons are assigned by this point, and setImageAlpha tints them in this order.
		imageviews = new ImageView[] { circle_of_friends, qq_friend, sina_weibo, douban,
				wx_friend, qq_qzone,share_font, share_moon };
		qq_friend.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				initShare(ShareType.QQ_FRIEND);
			}
		});

		tv_tag0 = (TextView) popView.findViewById(R.id.tv_tag0);
		tv_tag1 = (TextView) popView.findViewById(R.id.tv_tag1);
		tv_tag2 = (TextView) popView.findViewById(R.id.tv_tag2);
		tv_tag3 = (TextView) popView.findViewById(R.id.tv_tag3);
		// The tags pass sizes 1 to 4 to setTextSize, which only moves the thumb; the RangeBar
		// callback does the recolouring and saving.
		tv_tag0.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				setTextSize(1);
			}
		});
		tv_tag1.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				setTextSize(2);
			}
		});
		tv_tag2.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				setTextSize(3);
			}
		});
		tv_tag3.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				setTextSize(4);
			}
		});
		tv_cancel = (TextView) popView.findViewById(R.id.tv_cancel);
		tv_cancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// In font mode the dialog hides the font panel and restores the cancel label
				// before dismissing, so it reopens in share mode.
				if (isFont) {
					tv_cancel.setText("取消");
					ll_content.setVisibility(View.GONE);
					isFont = false;
					dismiss();
				} else {
					dismiss();
				}
			}
		});
		ratingBar = (RangeBar) popView.findViewById(R.id.rangebar1);
		ratingBar.setOnRangeBarChangeListener(this);
		ll_content = (LinearLayout) popView.findViewById(R.id.ll_content);
		ll_content.setVisibility(View.GONE);
		ll_tag7 = (LinearLayout) popView.findViewById(R.id.ll_tag7);
		// Seeds the night-mode flag that the moon button toggles.
		nightMode = PreferenceUtil.getInstance().getBoolean("nightMode", false);
		// Always zero when reached from the constructor, so this sets the 185dp width.
		if (ll_font_width == 0) {
			ll_font_width = Utils.dip2px(context, 185);
		}
		if (!isShowFont) {
			ll_tag7.setVisibility(View.GONE);
		}
		share_font.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The font dialog gets the same listener, and this dialog closes so the two are
				// never shown together.
				MSFontDialog dialog = new MSFontDialog(context);
				dialog.setOnTextSizeChanged(mListener);
				dialog.show();
				dismiss();
			}
		});

		line0 = popView.findViewById(R.id.view_line0);
		line1 = popView.findViewById(R.id.view_line1);
		// Needs popView, tv_cancel, ll_content and all eight icons already assigned, because it
		// restyles each of them.
		initBackground();
		// Restores the saved size by positioning the thumb; the default of 2 selects index 1.
		int size = PreferenceUtil.getInstance().getInt("detialSize", 2);
		setTextSize(size);
		share_moon.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Flips the flag, saves it, updates SkinBuilder first so that initBackground reads
				// the new mode, then reskins, notifies the listener and closes.
				nightMode = !nightMode;
				PreferenceUtil.getInstance().saveBoolean("nightMode", nightMode);
				SkinBuilder.setNight(nightMode);
				initBackground();
				if (mListener != null) {
					mListener.onNightModeChanged(nightMode);
				}
				dismiss();
			}
		});
		// 获取window对象
		Window window = this.getWindow();
		window.setWindowAnimations(R.style.main_menu_animstyle);
		// 设置窗口的位置，显示在屏幕底部
		WindowManager.LayoutParams wl = window.getAttributes();
		wl.x = 0;
		wl.y = window.getWindowManager().getDefaultDisplay().getHeight();
		this.onWindowAttributesChanged(wl);
		// 设置点击窗口外部可以取消
		this.setCanceledOnTouchOutside(true);
		// Forces the content to the full display width, while its height wraps the layout.
		setContentView(popView, new LinearLayout.LayoutParams(window.getWindowManager().getDefaultDisplay()
				.getWidth(), LinearLayout.LayoutParams.WRAP_CONTENT));
	}

	/**
	 * In night mode each icon's drawable is multiplied by gray; otherwise the filter is cleared.
	 * Depends on imageviews, which is built in init.
	 */
	protected void setImageAlpha() {
		if (SkinBuilder.isNight()) {
			for (int i = 0; i < imageviews.length; i++) {
				Drawable loadingDrawable = imageviews[i].getDrawable();
				loadingDrawable.setColorFilter(Color.GRAY, PorterDuff.Mode.MULTIPLY);
				imageviews[i].setImageDrawable(loadingDrawable);
			}
		} else {
			for (int i = 0; i < imageviews.length; i++) {
				Drawable loadingDrawable = imageviews[i].getDrawable();
				loadingDrawable.clearColorFilter();
				imageviews[i].setImageDrawable(loadingDrawable);
			}
		}
	}

	/**
	 * Picks the icon set from SkinBuilder.isNight() and not from the nightMode field, which is why
	 * the moon handler calls SkinBuilder.setNight before this.
	 */
	private void initBackground() {
		SkinBuilder.setBackGround(popView);
		SkinBuilder.setContentBackGround(tv_cancel);
		SkinBuilder.setContent(tv_cancel);
		SkinBuilder.setContentBackGround(ll_content);
		if (SkinBuilder.isNight()) {
			share_moon.setImageResource(R.mipmap.mine_night);
			wx_friend.setImageResource(R.mipmap.share_wechat_night);
			circle_of_friends.setImageResource(R.mipmap.share_pengyouquan_night);
			qq_friend.setImageResource(R.mipmap.share_qq_night);
			qq_qzone.setImageResource(R.mipmap.share_qzone_night);
			sina_weibo.setImageResource(R.mipmap.share_sina_night);
			douban.setImageResource(R.mipmap.share_douban_night);
			share_font.setImageResource(R.mipmap.mine_font_night);
		} else {
			share_moon.setImageResource(R.mipmap.mine_day);
			wx_friend.setImageResource(R.mipmap.share_wechat);
			circle_of_friends.setImageResource(R.mipmap.share_pengyouquan);
			qq_friend.setImageResource(R.mipmap.share_qq);
			qq_qzone.setImageResource(R.mipmap.share_qzone);
			sina_weibo.setImageResource(R.mipmap.share_sina);
			douban.setImageResource(R.mipmap.share_douban);
			share_font.setImageResource(R.mipmap.mine_font);
		}
	}

	private ImageView imageviews[];

	public void setFontSizeGone() {
		ll_tag7.setVisibility(View.GONE);
	}

	/**
	 * Shows the ll_tag8 row with the avatar loaded from url, falling back to the small default
	 * avatar, and makes the row open HomePageActivity with id as the "uid" extra.
	 */
	public void sethao(final String id, String url) {
		popView.findViewById(R.id.ll_tag8).setVisibility(View.VISIBLE);
		ImageView share_8 = (ImageView) popView.findViewById(R.id.share_8);
		MApplication.setImage(url, share_8, R.mipmap.defalult_avatar_small);
		popView.findViewById(R.id.ll_tag8).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(mContext, HomePageActivity.class);
				intent.putExtra("uid", id);
				mContext.startActivity(intent);
			}
		});
	}

	public void setOnShareDataChangedListener(OnTextChanged listener) {
		this.mListener = listener;
	}


	/**
	 * QQ and QZone share one ShareTools method, as do WeChat friends and Moments, each keyed by
	 * its platform NAME; Douban and Sina Weibo have their own methods. CIRCLE_OF_FRIENDS falls
	 * through into default, which only breaks.
	 */
	public void initShare(ShareType type) {
		switch (type) {
		case QQ_ZONE:
			st.initShare(QZone.NAME, title, excerpt, smallthumbnail, permalink);
			break;
		case WX_FRIENDS:
			st.initWX(Wechat.NAME, title, excerpt, smallthumbnail, permalink);
			break;
		case DOUBAN:
			st.initDouban(title, excerpt, smallthumbnail, permalink);
			break;
		case QQ_FRIEND:
			st.initShare(QQ.NAME, title, excerpt, smallthumbnail, permalink);
			break;
		case SINA_WEIBO:
			st.initSinaWeiBo(title, excerpt, smallthumbnail, permalink);
			break;
		case CIRCLE_OF_FRIENDS:
			st.initWX(WechatMoments.NAME, title, excerpt, smallthumbnail, permalink);
		default:
			break;
		}
	}

	@Override
	public void show() {
		super.show();
		// Fades the content from half to full opacity over 600 ms after the window appears.
		ObjectAnimator.ofFloat(popView, "alpha", new float[] { 0.5f, 1.0f }).setDuration(600)
				.start();
	}

	public void setShareGone() {
		// Looks views up through the dialog's content view, so it works only after init has called
		// setContentView.
		findViewById(R.id.scrollview).setVisibility(View.GONE);
		findViewById(R.id.view_line0).setVisibility(View.GONE);
	}

	@Override
	public void onCancel(Platform arg0, int arg1) {
		LogUtil.getInstance().e("取消分享");
	}

	/**
	 * The callback may run off the UI thread, so the work is posted through the Activity; mContext
	 * must be an Activity or the cast throws a ClassCastException.
	 */
	@Override
	public void onComplete(Platform arg0, int arg1, HashMap<String, Object> arg2) {
		((Activity) mContext).runOnUiThread(new Runnable() {
			@Override
			public void run() {
				try {
					dismiss();
					Utils.toast("分享成功");
				} catch (Exception e) {
					LogUtil.getInstance().e("获取分享数据出错");
					e.printStackTrace();
				}
			}
		});
	}

	@Override
	public void onError(Platform arg0, int arg1, Throwable arg2) {

		// Prints the failure, then shows the toast on the UI thread through the same Activity cast
		// as onComplete.
		arg2.printStackTrace();
		((Activity) mContext).runOnUiThread(new Runnable() {

			@Override
			public void run() {
				try {
					Utils.toast("分享失败");
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}

	public void setTextSize(int size) {
		// Turns a 1-based size into a thumb index with the left thumb fixed at 0. For example,
		// size 3 gives index 2, and any size of 1 or less gives index 0.
		ratingBar.setThumbIndices(0, size > 1 ? (size - 1) : 0);
	}

	@Override
	public void onIndexChangeListener(RangeBar rangeBar, final int leftThumbIndex,
			final int rightThumbIndex) {
		// The no-argument Handler binds to the calling thread's looper; posting defers the label
		// update until after the current RangeBar event.
		new Handler().post(new Runnable() {
			@Override
			public void run() {
				Context c = getContext();
				int color = c.getResources().getColor(R.color.font_sub);
				// rightThumbIndex+1 is the 1-based size: index 2 gives size 3, which turns tv_tag2
				// blue and the rest font_sub. A size outside 1 to 4 leaves the colours unchanged
				// but is still saved and reported.
				if (rightThumbIndex + 1 == 1) {
					tv_tag0.setTextColor(c.getResources().getColor(R.color.blue));
					tv_tag1.setTextColor(color);
					tv_tag2.setTextColor(color);
					tv_tag3.setTextColor(color);
				} else if (rightThumbIndex + 1 == 2) {
					tv_tag0.setTextColor(color);
					tv_tag1.setTextColor(c.getResources().getColor(R.color.blue));
					tv_tag2.setTextColor(color);
					tv_tag3.setTextColor(color);
				} else if (rightThumbIndex + 1 == 3) {
					tv_tag0.setTextColor(color);
					tv_tag1.setTextColor(color);
					tv_tag2.setTextColor(c.getResources().getColor(R.color.blue));
					tv_tag3.setTextColor(color);
				} else if (rightThumbIndex + 1 == 4) {
					tv_tag0.setTextColor(color);
					tv_tag1.setTextColor(color);
					tv_tag2.setTextColor(color);
					tv_tag3.setTextColor(c.getResources().getColor(R.color.blue));
				}

				// Saved under the same key that init reads, so the next dialog opens at this size.
				PreferenceUtil.getInstance().saveInt("detialSize", (rightThumbIndex + 1));
				if (mListener != null) {
					mListener.onTextChanged((rightThumbIndex + 1));
				}
			}
		});
	}

}
