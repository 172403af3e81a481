/*
 * Builds a full-width menu dialog with image sharing to six social platforms, a four-step
 * text-size slider, a day/night toggle, a shortcut to a separate font dialog and an optional
 * profile entry. The constructor calls init, which inflates the layout, wires every click handler,
 * loads the stored "nightMode" and "detialSize" preferences and sizes the window. Share taps go
 * through initShare to ShareTools, and results come back through the PlatformActionListener
 * methods. Slider moves come back through onIndexChangeListener, which saves the size and notifies
 * the OnTextChanged listener. Callers should set the share payload with setShare, and the
 * listener, before the user interacts.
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

import cn.sharesdk.douban.Douban;
import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.sina.weibo.SinaWeibo;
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

/**
 * Acts as its own ShareSDK result listener, since it is handed to ShareTools in init, and as its
 * own RangeBar listener.
 */
public class MSDialog2 extends Dialog implements PlatformActionListener,
        RangeBar.OnRangeBarChangeListener {

    /**
     * One value per share icon; initShare maps each one to the platform name passed to ShareTools.
     */
    enum ShareType {
        QQ_ZONE, CIRCLE_OF_FRIENDS, DOUBAN, WX_FRIENDS,
        QQ_FRIEND, SINA_WEIBO
    }

    private ShareTools st;
    private Context mContext;
    private View popView;
    /**
     * Receives text-size and night-mode changes and is handed on to MSFontDialog when the font
     * icon is tapped. It may be null, and every call on it is null-checked.
     */
    private OnTextChanged mListener;
    private RangeBar ratingBar;
    private TextView tv_tag0, tv_tag1, tv_tag2, tv_tag3;
    private TextView tv_cancel;
    private LinearLayout ll_content, ll_tag7;
    private ImageView wx_friend, circle_of_friends, sina_weibo,
            qq_qzone, qq_friend, douban, share_moon;
    private View line0, line1;
    private ImageView share_font;
    private int size;
    private boolean nightMode;
    private int ll_font_width;
    /**
     * When true, the cancel button also restores its label and hides ll_content before dismissing.
     */
    private boolean isFont = false;
    /**
     * The eight icons that setImageAlpha tints or untints together.
     */
    private ImageView[] imageviews;
    private boolean isShowFont = true;

    /**
     * This is the constructor that builds the whole UI through init, using the menu dialog style.
     */
    public MSDialog2(Context context) {
        super(context, R.style.main_menu_dialog);
        init(context);
    }

    protected MSDialog2(Context context, boolean cancelable,
                        DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }

    /**
     * Highlights the view whose 1-based position equals size and resets all the others. For
     * example, size 3 gives views[2] white text on the green stroke background, while the rest get
     * black text and no background. A size of 0 or one larger than views.length highlights
     * nothing.
     */
    public static void setTextColor(TextView[] views, int size, Context c) {
        int blackColor = c.getResources().getColor(R.color.black);
        int whiteColor = c.getResources().getColor(R.color.white);
        for (int i = 0; i < views.length; i++) {
            if (i + 1 == size) {
                views[i].setTextColor(whiteColor);
                views[i].setBackgroundResource(R.drawable.stroke_rectangle_green);
            } else {
                views[i].setTextColor(blackColor);
                views[i].setBackgroundDrawable(null);
            }
        }
    }

    /**
     * Share payload passed unchanged to ShareTools.initShareImage for every platform. Set it
     * through setShare before any share icon is tapped.
     */
    String bitmap;

    public void setShare(String s) {
        bitmap = s;
    }

    /**
     * Views must be looked up before initBackground and setTextSize run further down, because both
     * use the icon views, the labels and the slider directly.
     */
    private void init(final Context context) {
        mContext = context;
        popView = LayoutInflater.from(context).inflate(R.layout.new_show_dialog, null);
        wx_friend = (ImageView) popView.findViewById(R.id.wx_friend);
        // This dialog is passed in as the callback, so share results arrive at onComplete, onError
        // and onCancel.
        st = new ShareTools(mContext, this);
        wx_friend.setOnClickListener(new View.OnClickListener() {//微信好友

            @Override
            public void onClick(View arg0) {
                initShare(ShareType.WX_FRIENDS);
            }
        });
        //朋友圈
        circle_of_friends = (ImageView) popView
                .findViewById(R.id.circle_of_friends);
        circle_of_friends.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                initShare(ShareType.CIRCLE_OF_FRIENDS);
            }
        });
        qq_qzone = (ImageView) popView.findViewById(R.id.qq_qzone);
        qq_qzone.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                initShare(ShareType.QQ_ZONE);
            }
        });
        sina_weibo = (ImageView) popView.findViewById(R.id.sina_weibo);
        sina_weibo.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                initShare(ShareType.SINA_WEIBO);
            }
        });
        douban = (ImageView) popView.findViewById(R.id.douban);
        share_font = (ImageView) popView.findViewById(R.id.share_font);

        douban.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                initShare(ShareType.DOUBAN);
            }
        });
        qq_friend = (ImageView) popView.findViewById(R.id.qq_friend);
        share_moon = (ImageView) popView.findViewById(R.id.share_moon);

        imageviews = new ImageView[]{circle_of_friends, qq_friend, sina_weibo, douban,
                wx_friend, qq_qzone, share_font, share_moon};
        qq_friend.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                initShare(ShareType.QQ_FRIEND);
            }
        });

        tv_tag0 = (TextView) popView.findViewById(R.id.tv_tag0);
        tv_tag1 = (TextView) popView.findViewById(R.id.tv_tag1);
        tv_tag2 = (TextView) popView.findViewById(R.id.tv_tag2);
        tv_tag3 = (TextView) popView.findViewById(R.id.tv_tag3);

        // Each label moves the slider to its step, 1 to 4. Recolouring, saving and notifying all
        // happen later in onIndexChangeListener.
        tv_tag0.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                setTextSize(1);
            }
        });
        tv_tag1.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                setTextSize(2);
            }
        });
        tv_tag2.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                setTextSize(3);
            }
        });
        tv_tag3.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                setTextSize(4);
            }
        });

        tv_cancel = (TextView) popView.findViewById(R.id.tv_cancel);
        tv_cancel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Both branches dismiss. The font branch first puts back the cancel label and
                // hides the font panel.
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
        // Index changes from the slider are reported to this dialog's onIndexChangeListener.
        ratingBar = (RangeBar) popView.findViewById(R.id.rangebar1);
        ratingBar.setOnRangeBarChangeListener(this);

        ll_content = (LinearLayout) popView.findViewById(R.id.ll_content);
        ll_content.setVisibility(View.GONE);
        ll_tag7 = (LinearLayout) popView.findViewById(R.id.ll_tag7);
        //本地
        nightMode = PreferenceUtil.getInstance().getBoolean("nightMode", false);

        // Converted from 185 dp to pixels only while the field is still zero, so a value that is
        // already set is kept.
        if (ll_font_width == 0) {
            ll_font_width = Utils.dip2px(context, 185.0f);
        }
        // The font-size row is hidden only when isShowFont is false; setFontSizeGone can also hide
        // it later.
        if (!isShowFont) {
            ll_tag7.setVisibility(View.GONE);
        }

        share_font.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                // Passes on the same listener so size changes made in the font dialog reach the
                // caller, then closes this menu.
                MSFontDialog dialog = new MSFontDialog(context);
                dialog.setOnTextSizeChanged(mListener);
                dialog.show();
                dismiss();
            }
        });
        line0 = popView.findViewById(R.id.view_line0);
        line1 = popView.findViewById(R.id.view_line1);

        // Needs every icon view found above, because it sets each icon's day or night image.
        initBackground();
        //设置滑动块
        int size = PreferenceUtil.getInstance().getInt("detialSize", 2);
        setTextSize(size);

        share_moon.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                // Flips the mode and saves it, then switches SkinBuilder so that initBackground
                // picks the matching icon set. It then tells the listener and closes the dialog.
                nightMode = !nightMode;
                // 本地存
                PreferenceUtil.getInstance().saveBoolean("nightMode", nightMode);
                SkinBuilder.setNight(nightMode);
                initBackground();
                if (mListener != null) {
                    mListener.onNightModeChanged(nightMode);
                }
                dismiss();
            }
        });

        Window window = this.getWindow();
        window.setWindowAnimations(R.style.main_menu_animstyle);

        WindowManager.LayoutParams wl = window.getAttributes();
        wl.x = 0;
        // Sets the window's vertical offset to the full display height, and below gives the
        // content the full display width. onWindowAttributesChanged applies the edited attributes.
        wl.y = window.getWindowManager().getDefaultDisplay().getHeight();

        this.onWindowAttributesChanged(wl);
        this.setCanceledOnTouchOutside(true);

        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(window
                .getWindowManager().getDefaultDisplay().getWidth(),
                LinearLayout.LayoutParams.WRAP_CONTENT);

        this.setContentView(popView, layoutParams);
    }

    /**
     * In night mode, multiplies each icon's drawable with grey to darken it; otherwise it removes
     * any colour filter.
     */
    protected void setImageAlpha() {
        if (SkinBuilder.isNight()) {
            for (int i = 0; i < imageviews.length; i++) {
                Drawable drawable = imageviews[i].getDrawable();
                drawable.setColorFilter(Color.GRAY, PorterDuff.Mode.MULTIPLY);
                imageviews[i].setImageDrawable(drawable);
            }
        } else {
            for (int i = 0; i < imageviews.length; i++) {
                Drawable drawable = imageviews[i].getDrawable();
                drawable.clearColorFilter();
                imageviews[i].setImageDrawable(drawable);
            }
        }
    }

    /**
     * Reapplies SkinBuilder's background and text styles, then swaps every icon for its night or
     * day image according to SkinBuilder.isNight(). It has to run again after the mode changes.
     */
    private void initBackground() {
        SkinBuilder.setBackGround(popView);
        SkinBuilder.setContentBackGround(tv_cancel);
        SkinBuilder.setContent(tv_cancel);
        SkinBuilder.setContentBackGround(ll_content);
        if (SkinBuilder.isNight()) {
            share_moon.setImageResource(R.mipmap.mine_night);
            wx_friend.setImageResource(R.mipmap.share_wechat_night);
            circle_of_friends
                    .setImageResource(R.mipmap.share_pengyouquan_night);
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

    public void setFontSizeGone() {
        ll_tag7.setVisibility(View.GONE);
    }

    /**
     * Hides the section with id ziti together with the second divider line.
     */
    public void setGone() {
        popView.findViewById(R.id.ziti).setVisibility(View.GONE);
        popView.findViewById(R.id.view_line1).setVisibility(View.GONE);
    }

    /**
     * Shows the profile entry and loads the avatar from url, using the small default avatar as the
     * placeholder. A tap opens HomePageActivity with id as the "uid" extra.
     */
    @SuppressWarnings("deprecation")
    public void sethao(final String id, String url) {
        popView.findViewById(R.id.ll_tag8).setVisibility(View.VISIBLE);
        ImageView share_8 = (ImageView) popView.findViewById(R.id.share_8);
        MApplication.setImage(url, share_8, R.mipmap.defalult_avatar_small);
        popView.findViewById(R.id.ll_tag8).setOnClickListener(
                new View.OnClickListener() {

                    @Override
                    public void onClick(View arg0) {
                        Intent intent = new Intent(mContext,
                                HomePageActivity.class);
                        intent.putExtra("uid", id);
                        mContext.startActivity(intent);
                    }
                });
    }

    public void setOnShareDataChangedListener(OnTextChanged mListener) {
        this.mListener = mListener;
    }

    /**
     * Sends the current bitmap payload to the platform chosen by type, one case per ShareType
     * value.
     */
    public void initShare(ShareType type) {
        switch (type) {
            case QQ_ZONE:// qq空间
                st.initShareImage(QZone.NAME, bitmap);
                break;
            case WX_FRIENDS:// 微信好友
                st.initShareImage(Wechat.NAME, bitmap);
                break;
            case DOUBAN:// 豆瓣
                st.initShareImage(Douban.NAME, bitmap);
                break;
            case QQ_FRIEND:// qq朋友
                st.initShareImage(QQ.NAME, bitmap);
                break;
            case SINA_WEIBO:// 新浪
                st.initShareImage(SinaWeibo.NAME, bitmap);
                break;
            case CIRCLE_OF_FRIENDS:// 朋友圈
                st.initShareImage(WechatMoments.NAME, bitmap);
                break;
            default:
                break;
        }
    }

    @Override
    public void show() {
        super.show();
        // Fades the content from half to full opacity over 600 ms once the window is shown.
        ObjectAnimator.ofFloat(popView, "alpha", 0.5f, 1.0f).setDuration(600)
                .start();
    }

    public void setShareGone() {
        // Uses the dialog's own findViewById, which can find these views only because init has
        // already set the content view. Hides the share row and its divider.
        this.findViewById(R.id.scrollview).setVisibility(View.GONE);
        this.findViewById(R.id.view_line0).setVisibility(View.GONE);
    }

    @Override
    public void onCancel(Platform arg0, int arg1) {
        LogUtil.getInstance().e("取消分享");
    }

    /**
     * Requires an Activity context, because the result is posted through that Activity's
     * runOnUiThread. On success the menu closes and a success toast is shown.
     */
    @Override
    public void onComplete(Platform arg0, int arg1,
                           HashMap<String, Object> arg2) {
        // 分享成功回调，须在UI主线程中处理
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

    /**
     * Prints the error and shows a failure toast on the UI thread. Unlike onComplete, it leaves
     * the dialog open.
     */
    @Override
    public void onError(Platform arg0, int arg1, Throwable arg2) {
        // 分享错误在这用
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

    /******************************************* 字体调控滑块 ****************************************/

    public void setTextSize(int size) {
        // Keeps the left thumb at 0 and maps size 1 to 4 onto right-thumb index 0 to 3. Any size
        // of 1 or less becomes index 0; for example, 3 gives index 2.
        ratingBar.setThumbIndices(0, size > 1 ? size - 1 : 0);
    }

    /**
     * Turns the right-thumb index back into a size, so index 2 gives 3. It colours that label blue
     * and the others font_sub, saves the size under "detialSize" and notifies the listener. A size
     * outside 1 to 4 changes no colours but is still saved and reported.
     */
    @Override
    public void onIndexChangeListener(RangeBar rangeBar, final int leftThumbIndex,
                                      final int rightThumbIndex) {
        // A new Handler runs this on a later turn of the current thread's message loop, outside
        // the RangeBar callback itself.
        new Handler().post(new Runnable() {
            @Override
            public void run() {
                Context context = getContext();
                int color = context.getResources().getColor(R.color.font_sub);
                int size = rightThumbIndex + 1;
                if (size == 1) {
                    tv_tag0.setTextColor(context.getResources().getColor(R.color.blue));
                    tv_tag1.setTextColor(color);
                    tv_tag2.setTextColor(color);
                    tv_tag3.setTextColor(color);
                } else if (size == 2) {
                    tv_tag0.setTextColor(color);
                    tv_tag1.setTextColor(context.getResources().getColor(R.color.blue));
                    tv_tag2.setTextColor(color);
                    tv_tag3.setTextColor(color);
                } else if (size == 3) {
                    tv_tag0.setTextColor(color);
                    tv_tag1.setTextColor(color);
                    tv_tag2.setTextColor(context.getResources().getColor(R.color.blue));
                    tv_tag3.setTextColor(color);
                } else if (size == 4) {
                    tv_tag0.setTextColor(color);
                    tv_tag1.setTextColor(color);
                    tv_tag2.setTextColor(color);
                    tv_tag3.setTextColor(context.getResources().getColor(R.color.blue));
                }
                PreferenceUtil.getInstance().saveInt("detialSize", size);
                if (mListener != null) {
                    mListener.onTextChanged(size);
                }
            }
        });
    }

}
