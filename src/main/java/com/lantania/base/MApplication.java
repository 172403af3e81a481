/*
 * Process-wide application object holding screen metrics, login and phone-binding checks, image
 * loading and network requests. request checks connectivity, runs the HTTP call on a new thread
 * through sendRequest and getJSON, and doCallback posts the outcome to the main thread, reaching
 * the callback through a weak reference. Screen size and scale factors sit in static fields that
 * are also saved to preferences, so the getters fall back to saved values while a field is zero.
 * onCreate replaces the static instance and fills these fields, so static helpers that use
 * instance depend on it having run.
 */
package com.lantania.base;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.text.TextUtils;
import android.widget.ImageView;

import com.lling.photopicker.Application;
import com.lantania.R;
import com.lantania.activity.login.BoundPhoneActivity2;
import com.lantania.bean.YIyanItem;
import com.lantania.dialog.LoginDialog;
import com.lantania.network.HttpManager;
import com.lantania.network.HttpParameters;
import com.lantania.network.MCallback;
import com.lantania.network.ParserJson;
import com.lantania.utils.LogUtil;
import com.lantania.utils.SkinBuilder;
import com.lantania.utils.Utils;
import com.lantania.utils.preference.CacheUtil;
import com.lantania.utils.preference.PreferenceUtil;
import com.squareup.picasso.Picasso;
import com.tencent.bugly.crashreport.CrashReport;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.PriorityBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * 应用 Application
 *
 */
public class MApplication extends Application {
    private Handler uiHandler;
    /**
     * Names threads "Network Async #1", "#2" and so on, counting up from 1; they are not daemon
     * threads.
     */
    private final ThreadFactory threadFactory = new ThreadFactory() {
        private final AtomicInteger mCount = new AtomicInteger(1);

        public Thread newThread(Runnable r) {
            Thread thread = new Thread(r, "Network Async #" + mCount.getAndIncrement());
            thread.setDaemon(false);
            return thread;
        }
    };
    /**
     * A priority queue accepts only Comparable tasks, here PriorityRunnable, and hands out the
     * lowest getPriority first; the 10 is an initial capacity, not a limit.
     */
    private final BlockingQueue<Runnable> workQueue = new PriorityBlockingQueue<Runnable>(10);
    /**
     * Two core threads; since the queue has no fixed bound, extra tasks wait in it rather than
     * starting more threads.
     */
    private final ExecutorService executorService = new ThreadPoolExecutor(2, 20, 1,
            TimeUnit.SECONDS, workQueue, threadFactory,
            new ThreadPoolExecutor.DiscardOldestPolicy());

    private static LogUtil log = LogUtil.getInstance();
    /**
     * Replaced by the running application in onCreate; getChannel and setImage read it.
     */
    private static MApplication instance = new MApplication();

    private static int ScreenWidth;
    private static int ScreenHeight;
    private static float factorWidth;
    private static float factorHeight;
    private static String channel;

    private ArrayList<YIyanItem> yiyanList;

    public ArrayList<YIyanItem> getYiyanList() {
        return yiyanList;
    }

    public void setYiyanList(ArrayList<YIyanItem> yiyanList) {
        this.yiyanList = yiyanList;
    }


    /**
     * Returns the saved login flag; when it is false a LoginDialog is shown on the given context,
     * so that context must be able to host a dialog.
     */
    public static boolean isLogin(Context context) {
        boolean isLogin;
        if (PreferenceUtil.getInstance().isLogin()) {
            isLogin = true;
        } else {
            LoginDialog dialog = new LoginDialog(context);
            dialog.show();
            isLogin = false;
        }
        return isLogin;
    }

    /**
     * Reads the versionFlag string resource and falls back to "lantania" when it is empty;
     * onCreate uses the result to decide on crash reporting.
     */
    public static String getTag(Context context) {
        String tag = context.getResources().getString(R.string.versionFlag);
        if (TextUtils.isEmpty(tag)) {
            tag = "lantania";
        }
        return tag;
    }

    /**
     * Returns true only when the user is logged in and has a bound phone; otherwise it opens the
     * binding screen or the login dialog and returns false.
     */
    public static boolean isBound(Context context) {
        boolean isBund = false;
        //登录检测，未登录弹窗登录
        if (PreferenceUtil.getInstance().isLogin()) {
            //绑定手机检测，未绑定弹出绑定
            if (PreferenceUtil.getInstance().isPhone()) {
                isBund = true;
            } else {
                if (PreferenceUtil.getInstance().isUSER_pass()) {
                    Intent progressIntent = new Intent(context, BoundPhoneActivity2.class);
                    context.startActivity(progressIntent);
                } else {
                    // The two branches differ only in the "isPass" extra, which is added, empty,
                    // when the saved pass flag is false.
                    Intent progressIntent = new Intent(context, BoundPhoneActivity2.class);
                    progressIntent.putExtra("isPass", "");
                    context.startActivity(progressIntent);
                }

            }
        } else {
            LoginDialog dialog = new LoginDialog(context);
            dialog.show();
        }
        return isBund;
    }

    /**
     * The result is cached after the first call; a missing or empty value falls back to
     * "lantania".
     */
    public static String getChannel() {
        if (TextUtils.isEmpty(channel)) {
            try {
                ApplicationInfo appInfo = instance.getPackageManager()
                        .getApplicationInfo(instance.getPackageName(), PackageManager.GET_META_DATA);
                try {
                    channel = appInfo.metaData.getString("UMENG_CHANNEL");
                    // getString gives null, not an exception, for a channel declared as a number.
                    if (channel == null && appInfo.metaData.get("UMENG_CHANNEL") instanceof Integer) {
                        channel = String.valueOf(appInfo.metaData.getInt("UMENG_CHANNEL"));
                    }
                } catch (Exception nf) {
                    // Used when reading the value as a string throws; a number is read above.
                    channel = String.valueOf(appInfo.metaData.getInt("UMENG_CHANNEL"));
                }
                if (TextUtils.isEmpty(channel)) {
                    channel = "lantania";
                }
            } catch (PackageManager.NameNotFoundException e) {
                channel = "lantania";
            }
        }
        return channel;
    }

    public static int getScreenHeight() {
        // For example, before setMetrics runs in this process ScreenHeight is 0, so the height
        // saved by an earlier run is returned, or 0 if none was saved.
        return ScreenHeight == 0 ? PreferenceUtil.getInstance().getInt("mScreenHeight", 0) : ScreenHeight;
    }

    public static int getScreenWidth() {
        return ScreenWidth == 0 ? PreferenceUtil.getInstance().getInt("mScreenWidth", 0) : ScreenWidth;
    }

    /**
     * Same fallback as the screen getters, using the floats saved by setFactor.
     */
    public static float getfactorWidth() {
        return factorWidth == 0 ? PreferenceUtil.getInstance().getFloat("factorWidth", 0) : factorWidth;
    }

    public static float getfactorHeight() {
        return factorHeight == 0 ? PreferenceUtil.getInstance().getFloat("factorHeight", 0) : factorHeight;
    }

    public static void setImage(String url, ImageView image, int defalultImage) {
        // A null or empty url sets the default image directly; otherwise Picasso shows the default
        // while loading and again if loading fails.
        if (!TextUtils.isEmpty(url)) {
            Picasso.with(instance)
                    .load(url)
                    .placeholder(defalultImage)
                    .error(defalultImage)
                    .into(image);
        } else {
            image.setImageResource(defalultImage);
        }

    }

    public static void setImageFile(String url, ImageView image, int defalultImage) {
    }

    /**
     * Takes height first, then width; onCreate passes heightPixels before widthPixels to match.
     */
    public static void setMetrics(int mScreenHeight, int mScreenWidth) {
        ScreenWidth = mScreenWidth;
        ScreenHeight = mScreenHeight;
        PreferenceUtil.getInstance().saveInt("mScreenHeight", ScreenHeight);
        PreferenceUtil.getInstance().saveInt("mScreenWidth", ScreenWidth);

    }

    /**
     * Takes height first, then width, and saves both so the getters work before this runs again.
     */
    public static void setFactor(float mheight, float mwidth) {
        factorHeight = mheight;
        factorWidth = mwidth;
        PreferenceUtil.getInstance().saveFloat("factorHeight", factorHeight);
        PreferenceUtil.getInstance().saveFloat("factorWidth", factorWidth);
    }

    public void adb() {
        executorService.execute(new PriorityRunnable() {
            @Override
            public void run() {
            }

            @Override
            int getPriority() {
                return DEFAULT_PRIORITY;
            }
        });
    }

    public void onCreate() {
        super.onCreate();
        // Bound to the main looper so doCallback can run callbacks on the UI thread.
        uiHandler = new Handler(getMainLooper());
        // Set before the calls below, which may reach static helpers that read instance.
        instance = this;
        // 从本地读取上次保存的夜间模式设置
        SkinBuilder.isNight = PreferenceUtil.getInstance().getBoolean("nightMode", false);
        // 屏幕尺寸，加载框等按它设置大小
        setMetrics(getResources().getDisplayMetrics().heightPixels, getResources().getDisplayMetrics().widthPixels);
        // Crash reporting starts only when the tag is "lantania", which also covers an empty
        // versionFlag through getTag's fallback.
        if(getTag(this).equals("lantania")){
            CrashReport.initCrashReport(getApplicationContext(), "YOUR_BUGLY_APP_ID", false);
        }
    }

    /*
     * 因为 Callback 需要在主线程应用，而请求网络是另起线程，所以需要在主线程中执行 Callback 回调方法
     * 所以调用此方法切换到主线程
     * 为了防止 Callback内部使用Activity的引用，所以Callback使用弱引用解决，
     * 而且其他非内部类的地方也不应该使用Callback引用Activity
     */
    private void doCallback(final WeakReference<MCallback> cb, final int callbackId,
                            final Object callbackMsg, final boolean isSuccess) {
        // When the callback has been collected or reports itself invalid, nothing is delivered,
        // errors included.
        final MCallback internal = cb.get();
        if (internal == null || !internal.isValidate()) {
            log.i("弱引用释放或者Callback失效");
            return;
        }

        // 出现错误时，结果必须为 Throwable
        if (!isSuccess && !(callbackMsg instanceof Throwable)) {
            // Thrown on the calling thread before anything is posted; from sendRequest it is
            // caught and reported as the error instead.
            throw new IllegalArgumentException("出现错误时结果类型必须为 Throwable!");
        }

        // The strong reference internal is held until this runnable runs on the main thread.
        uiHandler.post(new Runnable() {
            @Override
            public void run() {
                if (isSuccess) {
                    internal.onSuccess(callbackId, callbackMsg);
                } else {
                    internal.onException(callbackId, (Throwable) callbackMsg);
                }
            }
        });
    }

    public void request(final HttpManager.HttpType type, final int id, final String url, final HttpParameters params, final MCallback callback) {
        final WeakReference<MCallback> cb = new WeakReference<>(callback);
        if (Utils.checkConnection(getApplicationContext())) {
            // Each request gets a fresh thread rather than a task on executorService.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    sendRequest(cb, type, id, url, params, callback);
                }
            }).start();
        } else {
            // With no connection a plain Exception is still posted, so the callback runs on the
            // main thread after request returns.
            doCallback(cb, id, new Exception(), false);
            log.d("没有网络连接");
        }

    }


    private void sendRequest(WeakReference<MCallback> cb, HttpManager.HttpType type, int id, String url, HttpParameters params, MCallback callback) {
        try {

            String result = getJSON(type, url, params);
            switch (id) {
                // For id 3003, a response that parses as navigation is cached before the callback runs.
                case 3003:
                    //缓存导航页面信息
                    if (ParserJson.getInstance().getNavigation(result) != null)
                        CacheUtil.getInstance().setData("get_navigation", result.toString());
                    break;
                default:
                    break;

            }
            // Trace for an empty response: doCallback gets a String with isSuccess false, throws
            // IllegalArgumentException, the catch below passes that exception to doCallback, and
            // the callback's onException receives it.
            if (TextUtils.isEmpty(result.toString())) {
                doCallback(cb, id, result, false);
            } else {
                doCallback(cb, id, result, true);
            }
        } catch (Exception e) {
            // Any exception from the request, the caching step or the checks above ends up here as
            // an error callback.
            doCallback(cb, id, e, false);
        }
    }


    private String getJSON(HttpManager.HttpType type, String url, HttpParameters params) throws Exception {
        // Exceptions from openUrl propagate to sendRequest, which turns them into error callbacks.
        String response = HttpManager.openUrl(type, url, params);
        log.i("request response = " + response);
        return response;
    }

    public static MApplication getInstance() {
        return instance;
    }

    /**
     * Tasks compare by getPriority with the lower number first; for example 10 against 50 gives
     * -1, so the 10 task leaves the queue first.
     */
    private abstract class PriorityRunnable implements Runnable, Comparable<PriorityRunnable> {

        public static final int DEFAULT_PRIORITY = 50;

        abstract int getPriority();

        @Override
        public int compareTo(PriorityRunnable another) {
            int my = this.getPriority();
            int other = another.getPriority();
            return my > other ? 1 : my == other ? 0 : -1;
        }
    }
}
