/*
 * Shows a quote from a YIyanItem as a sheet near the bottom of the screen, with seven buttons that
 * share it as an image or save it to the gallery. Every button goes through shareImage. The first
 * time, shareImage renders root_layout to a JPEG in the camera folder and keeps its path in the
 * bitmap field. initShare then passes that path to ShareTools for the chosen platform, or asks the
 * media scanner to index it. ShareTools is given this dialog as its listener, and the three
 * callbacks toast the outcome on the UI thread of the Activity that must be passed as context.
 */
package com.lantania.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Typeface;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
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
import com.lantania.bean.YIyanItem;
import com.lantania.utils.LogUtil;
import com.lantania.utils.PhotoUtil;
import com.lantania.utils.ShareTools;
import com.lantania.utils.Utils;
import com.nineoldandroids.animation.ObjectAnimator;

import java.io.File;
import java.util.HashMap;

/**
 * Because the dialog is its own PlatformActionListener, a share's outcome comes back to the same
 * instance that started it, and onComplete can dismiss it.
 */
public class OneSentenceDialog extends Dialog implements PlatformActionListener {
    private Context mContext;
    private View popView;
    /**
     * Supplies the displayed text and, through getId, the name of the cached image file, so two
     * items with the same id share one file.
     */
    private YIyanItem item;
    private ShareTools st;


    // 分享图片的本地路径
    private String bitmap;
    /**
     * Loaded once per dialog in init and applied only to the quote text; the author line keeps the
     * layout's font.
     */
    Typeface typeface;

    private TextView tv_cancel;

    /**
     * The context is cast to Activity in the share callbacks, so any other kind of context makes
     * those callbacks throw ClassCastException.
     */
    public OneSentenceDialog(Context context, YIyanItem item) {
        super(context, R.style.main_menu_dialog);
        this.item = item;
        mContext = context;
        init();
    }

    private ImageView wx_friend;
    private ImageView douban;
    private ImageView qq_friend;
    private ImageView sina_weibo;
    private ImageView circle_of_friends;
    private ImageView xiangce;
    private ScrollView root_layout;
    private ImageView qq_qzone;

    private void init() {
        typeface = Typeface.createFromAsset(mContext.getAssets(), "fonts/huawen.ttf");
        popView = LayoutInflater.from(mContext).inflate(R.layout.onesent_share_dialog, null);
        TextView content_text = (TextView) popView.findViewById(R.id.content_text);
        TextView name_text = (TextView) popView.findViewById(R.id.name_text);
        content_text.setText(item.getContent());
        name_text.setText(item.getSource_author() + "  -  " + item.getSource_name());
        content_text.setTypeface(typeface);
        content_text.setTextColor(Color.parseColor("#000000"));


        wx_friend = (ImageView) popView.findViewById(R.id.wx_friend);
        xiangce = (ImageView) popView.findViewById(R.id.xiangce);
        root_layout = (ScrollView) popView.findViewById(R.id.root_layout);

        st = new ShareTools(mContext, this);

        xiangce.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The gallery button toasts before the image is made, so the message appears even
                // when rendering then fails.
                Utils.toast(R.string.onesentence_string1);
                shareImage(ShareType.xiangce);
            }
        });

        wx_friend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                shareImage(ShareType.WX_FRIENDS);
            }
        });
        circle_of_friends = (ImageView) popView.findViewById(R.id.circle_of_friends);
        circle_of_friends.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                shareImage(ShareType.CIRCLE_OF_FRIENDS);
            }
        });
        qq_qzone = (ImageView) popView.findViewById(R.id.qq_qzone);
        qq_qzone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                shareImage(ShareType.QQ_ZONE);
            }
        });
        sina_weibo = (ImageView) popView.findViewById(R.id.sina_weibo);
        sina_weibo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                shareImage(ShareType.SINA_WEIBO);
            }
        });
        douban = (ImageView) popView.findViewById(R.id.douban);
        douban.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                shareImage(ShareType.DOUBAN);
            }
        });
        qq_friend = (ImageView) popView.findViewById(R.id.qq_friend);
        qq_friend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                shareImage(ShareType.QQ_FRIEND);
            }
        });
        tv_cancel = (TextView) popView.findViewById(R.id.tv_cancel);

        tv_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                OneSentenceDialog.this.dismiss();
            }
        });

        // Must come after every share ImageView has been found above, since it sets an icon on
        // each of them.
        initBackground();

        Window window = getWindow();
        window.setWindowAnimations(R.style.main_menu_animstyle);

        WindowManager.LayoutParams wl = window.getAttributes();
        wl.x = 0;
        // The vertical offset is set to the full display height in pixels, pushing the window down
        // toward the bottom edge; it takes effect only through onWindowAttributesChanged below.
        wl.y = window.getWindowManager().getDefaultDisplay().getHeight();

        onWindowAttributesChanged(wl);
        setCanceledOnTouchOutside(true);
        // The content spans the display width and wraps its height, so the sheet is as tall as its
        // layout needs.
        setContentView(popView, new LinearLayout.LayoutParams(window.getWindowManager().getDefaultDisplay().getWidth(), LinearLayout.LayoutParams.WRAP_CONTENT));
    }

    private void initBackground() {

        wx_friend.setImageResource(R.mipmap.share_wechat);
        circle_of_friends.setImageResource(R.mipmap.share_pengyouquan);
        qq_friend.setImageResource(R.mipmap.share_qq);
        qq_qzone.setImageResource(R.mipmap.share_qzone);
        sina_weibo.setImageResource(R.mipmap.share_sina);
        douban.setImageResource(R.mipmap.share_douban);
        xiangce.setImageResource(R.mipmap.locophoto);

    }

    /**
     * Reads the bitmap field, so it needs a saved image path first; shareImage calls it only when
     * that path is non-empty. Six types map to a ShareTools platform name, while xiangce makes the
     * saved file visible in the gallery instead.
     */
    public void initShare(ShareType platform) {
        switch (platform) {
            case QQ_ZONE:
                st.initShareImage(QZone.NAME, bitmap);
                break;
            case WX_FRIENDS:
                st.initShareImage(Wechat.NAME, bitmap);
                break;
            case DOUBAN:
                st.initShareImage(Douban.NAME, bitmap);
                break;
            case QQ_FRIEND:
                st.initShareImage(QQ.NAME, bitmap);
                break;
            case SINA_WEIBO:
                st.initShareImage(SinaWeibo.NAME, bitmap);
                break;
            case CIRCLE_OF_FRIENDS:
                st.initShareImage(WechatMoments.NAME, bitmap);
                break;
            case xiangce:
                try {
                    Utils.toast(R.string.showpic_string2);
                    // Both the scan broadcast and MediaScannerConnection.scanFile ask for the same
                    // file to be indexed; any exception from either is dropped, so the toast above
                    // is the only feedback.
                    mContext.sendBroadcast(new Intent(
                            Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri
                            .parse("file://" + bitmap)));
                    // 通知相册刷新
                    MediaScannerConnection.scanFile(mContext,
                            new String[]{bitmap}, null, null);
                } catch (Exception e) {
                }
                break;
        }


    }


    @Override
    public void show() {
        super.show();
        // Runs after super.show so the view is attached; the sheet fades from half to full opacity
        // over 600 ms.
        ObjectAnimator.ofFloat(popView, "alpha", 0.5f, 1f).setDuration(600).start();
    }

    /**
     * The listener may be called on any thread, so each callback posts its toast to the Activity's
     * UI thread; exceptions while toasting are logged, not thrown.
     */
    @Override
    public void onCancel(Platform platform, int i) {
        ((Activity) mContext).runOnUiThread(new Runnable() {

            public void run() {
                try {
                    Utils.toast(R.string.onesentence_string2);
                } catch (Exception e) {
                    LogUtil.getInstance().e("获取分享数据出错");
                    e.printStackTrace();

                }
            }
        });
    }

    @Override
    public void onComplete(Platform platform, int i,
                           HashMap<String, Object> res) {
        ((Activity) mContext).runOnUiThread(new Runnable() {
            public void run() {
                try {
                    // A finished share closes the dialog before the success toast is shown.
                    dismiss();
                    Utils.toast(R.string.onesentence_string3);
                } catch (Exception e) {
                    LogUtil.getInstance().e("获取分享数据出错");
                    e.printStackTrace();

                }
            }
        });
    }

    @Override
    public void onError(Platform platform, int i, Throwable t) {
        // The error is printed on the calling thread before the failure toast is posted to the UI
        // thread.
        t.printStackTrace();
        ((Activity) mContext).runOnUiThread(new Runnable() {
            public void run() {
                try {
                    Utils.toast(R.string.onesentence_string5);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Makes the image at most once per dialog. While bitmap is empty, it looks for
     * yiyansamll<id>.jpg in the camera folder and renders root_layout only if that file is
     * missing, so a file left from an earlier dialog is reused as is. Any failure, such as a
     * zero-size view before layout, toasts onesentence_string4, leaves bitmap empty and skips the
     * share, so the next tap tries again.
     */
    void shareImage(ShareType type) {
        // 生成图片
        if (TextUtils.isEmpty(bitmap)) {
            try {
                File file = new File(Utils.getCameraPath(), "yiyansamll" + item.getId() + ".jpg");
                if (!file.exists()) {
                    // Sums the children's heights rather than using the ScrollView's own height,
                    // so text scrolled out of view is included: a 1800 px child in a 1200 px view
                    // gives an image 1800 px tall.
                    int h = 0;
                    for (int i = 0; i < root_layout.getChildCount(); i++) {
                        h += root_layout.getChildAt(i).getHeight();
                    }
                    // This local Bitmap hides the String field of the same name only inside this
                    // block; the assignment below sets the field.
                    Bitmap bitmap = Bitmap.createBitmap(root_layout.getWidth(), h,
                            Bitmap.Config.ARGB_8888);
                    Canvas canvas = new Canvas(bitmap);
                    root_layout.draw(canvas);
                    PhotoUtil.saveThePicture(bitmap, file.getAbsolutePath());
                }
                // Stored even when the file already existed, so later taps skip the file check.
                bitmap = file.getAbsolutePath();
            } catch (Exception ex) {
                Utils.toast(R.string.onesentence_string4);
            }

        }
        if (!TextUtils.isEmpty(bitmap)) {
            initShare(type);
        }
    }


    /**
     * Six values select a ShareTools platform in initShare; xiangce makes initShare ask the media
     * scanner for the saved file instead.
     */
    enum ShareType {
        QQ_ZONE, CIRCLE_OF_FRIENDS, DOUBAN, WX_FRIENDS, QQ_FRIEND, SINA_WEIBO, xiangce
    }

}
