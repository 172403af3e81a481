package com.lantania.utils;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.douban.Douban;
import cn.sharesdk.sina.weibo.SinaWeibo;

/**
 * 分享工具
 * <p>
 * Builds the share parameters for one platform and starts the share. The result goes to the
 * listener given to the constructor (onComplete, onError or onCancel).
 */
public class ShareTools {

    private static final String TAG = "lantania";

    /**
     * This one listener is set on every platform this object shares to.
     */
    private final PlatformActionListener listener;

    /**
     * Initialises the share SDK. Call it before ShareSDK.getPlatform.
     */
    public static void initSDK(Context context) {
        ShareSDK.initSDK(context);
    }

    /**
     * The SDK is initialised here too, so callers that only share need not call initSDK.
     */
    public ShareTools(Context context, PlatformActionListener listener) {
        // Every construction initialises the SDK again.
        initSDK(context);
        this.listener = listener;
    }

    /**
     * Shares a web page to QQ or QZone: title, summary text, thumbnail url and page link.
     */
    public void initShare(String platformName, String title, String text, String imageUrl,
                          String url) {
        Platform.ShareParams sp = new Platform.ShareParams();
        // A web-page share shows as a card with title, text and thumbnail, opening url.
        sp.setShareType(Platform.SHARE_WEBPAGE);
        sp.setTitle(title);
        sp.setText(text);
        sp.setImageUrl(imageUrl);
        sp.setUrl(url);
        share(platformName, sp);
    }

    /**
     * Shares a web page to WeChat friends (Wechat.NAME) or Moments (WechatMoments.NAME). Moments
     * shows only the title with the thumbnail.
     */
    public void initWX(String platformName, String title, String text, String imageUrl,
                       String url) {
        Platform.ShareParams sp = new Platform.ShareParams();
        sp.setShareType(Platform.SHARE_WEBPAGE);
        sp.setTitle(title);
        sp.setText(text);
        sp.setImageUrl(imageUrl);
        sp.setUrl(url);
        share(platformName, sp);
    }

    /**
     * Shares to Douban as a text post: title, summary and link in the text, plus the thumbnail.
     */
    public void initDouban(String title, String text, String imageUrl, String url) {
        Platform.ShareParams sp = new Platform.ShareParams();
        sp.setShareType(Platform.SHARE_TEXT);
        sp.setTitle(title);
        // Example: title "A", text "B", url "u" gives "A\nB u"; with empty text it gives "A u".
        sp.setText(join(join(title, text, "\n"), url, " "));
        sp.setImageUrl(imageUrl);
        sp.setUrl(url);
        share(Douban.NAME, sp);
    }

    /**
     * Shares to Sina Weibo as a text post. Weibo limits the length, so the text is only the title
     * and the link; the summary is left out.
     */
    public void initSinaWeiBo(String title, String text, String imageUrl, String url) {
        Platform.ShareParams sp = new Platform.ShareParams();
        sp.setShareType(Platform.SHARE_TEXT);
        sp.setTitle(title);
        // Example: title "A", url "u" gives "A u"; with an empty title only the url is sent.
        sp.setText(join(title, url, " "));
        sp.setImageUrl(imageUrl);
        sp.setUrl(url);
        share(SinaWeibo.NAME, sp);
    }

    /**
     * Shares a local image file (absolute path) to the given platform.
     */
    public void initShareImage(String platformName, String localImagePath) {
        Platform.ShareParams sp = new Platform.ShareParams();
        sp.setShareType(Platform.SHARE_IMAGE);
        // No title, text or link is set; only the image goes.
        sp.setImagePath(localImagePath);
        share(platformName, sp);
    }

    // 取平台，设置回调，开始分享；未知平台不分享
    private void share(String platformName, Platform.ShareParams sp) {
        Platform platform = ShareSDK.getPlatform(platformName);
        // An unknown platform is only logged; the listener gets no call.
        if (platform == null) {
            Log.e(TAG, "unknown share platform: " + platformName);
            return;
        }
        // The listener must be set before share() so the result reaches it.
        platform.setPlatformActionListener(listener);
        platform.share(sp);
    }

    // 拼接两段文字，空的一段省略
    private static String join(String a, String b, String separator) {
        // A null or empty a gives b, with null b as ""; a null or empty b gives a unchanged.
        if (TextUtils.isEmpty(a)) {
            return b == null ? "" : b;
        }
        if (TextUtils.isEmpty(b)) {
            return a;
        }
        return a + separator + b;
    }
}
