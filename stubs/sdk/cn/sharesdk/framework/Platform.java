// Stand-in for the ShareSDK share and sign-in SDK, which is not available here: sign-in and share succeed on this device.
package cn.sharesdk.framework;

import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;

/**
 * One share or sign-in platform. authorize and share do not contact any service: they report
 * onComplete to the listener on the main thread, as a real SDK does after its UI returns.
 * onError and onCancel are never called here.
 */
public abstract class Platform {

    /** Action code of authorize. */
    public static final int ACTION_AUTHORIZING = 1;
    /** Action code of share. */
    public static final int ACTION_SHARE = 9;

    /** Share types for {@link ShareParams#setShareType(int)}. */
    public static final int SHARE_TEXT = 1;
    public static final int SHARE_IMAGE = 2;
    public static final int SHARE_WEBPAGE = 4;

    private final String name;
    private final PlatformDb db;
    private PlatformActionListener listener;

    protected Platform(String name) {
        this.name = name;
        this.db = new PlatformDb(name);
    }

    public String getName() {
        return name;
    }

    public PlatformDb getDb() {
        return db;
    }

    public void setPlatformActionListener(PlatformActionListener l) {
        listener = l;
    }

    /** Ignored: there is no client app to hand the sign-in to. */
    public void SSOSetting(boolean disabled) {
    }

    /** Forgets the access token; the user id stays the same. */
    public void removeAccount(boolean removeCookie) {
        db.clearToken();
    }

    /**
     * Makes a new access token and reports onComplete with ACTION_AUTHORIZING; res holds
     * "userId" and "token".
     */
    public void authorize() {
        db.newToken();
        HashMap<String, Object> res = new HashMap<String, Object>();
        res.put("userId", db.getUserId());
        res.put("token", db.getToken());
        report(ACTION_AUTHORIZING, res);
    }

    /** Reports onComplete with ACTION_SHARE; res holds the share parameters. */
    public void share(ShareParams params) {
        report(ACTION_SHARE, params == null ? new HashMap<String, Object>() : params.toMap());
    }

    private void report(final int action, final HashMap<String, Object> res) {
        final PlatformActionListener l = listener;
        if (l == null) {
            return;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                l.onComplete(Platform.this, action, res);
            }
        });
    }

    /**
     * Content of one share: title, text, link, a network image url or a local image path.
     */
    public static class ShareParams {

        private final HashMap<String, Object> values = new HashMap<String, Object>();

        public void setShareType(int shareType) {
            values.put("shareType", shareType);
        }

        public void setTitle(String title) {
            values.put("title", title);
        }

        public void setText(String text) {
            values.put("text", text);
        }

        public void setUrl(String url) {
            values.put("url", url);
        }

        public void setImageUrl(String imageUrl) {
            values.put("imageUrl", imageUrl);
        }

        public void setImagePath(String imagePath) {
            values.put("imagePath", imagePath);
        }

        public HashMap<String, Object> toMap() {
            return new HashMap<String, Object>(values);
        }
    }
}
