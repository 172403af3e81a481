/*
 * Groups stateless helpers: short toasts shown through the application object, checks of the
 * active network, dp and sp to pixel conversion, email and mobile number checks, and work on the
 * app's folder on external storage. The size and the deletion of that folder are both computed by
 * walking the tree recursively.
 */
package com.lantania.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.text.TextUtils;
import android.widget.Toast;

import com.lantania.base.MApplication;

import java.io.File;
import java.io.FileNotFoundException;
import java.text.DecimalFormat;
import java.util.regex.Pattern;

/**
 * 工具类
 */
public class Utils {

    /**
     * 应用在 SD 卡上的缓存目录
     */
    private static final String CACHE_DIR = "/lantania/";

    public static void toast(String text) {
        // The application context lets this run without an activity; like any toast, it must be
        // called on a thread with a looper.
        Toast.makeText(MApplication.getInstance(), text, Toast.LENGTH_SHORT).show();
    }

    public static void toast(int resId) {
        Toast.makeText(MApplication.getInstance(), resId, Toast.LENGTH_SHORT).show();
    }

    /**
     * 是否有网络连接
     */
    public static boolean checkConnection(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        // False when the service or an active network is missing, or when the network is not
        // connected yet.
        return info != null && info.isConnected();
    }

    public static boolean isWifi(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        // Only the active network is examined, so a Wi-Fi link that is not the active one gives
        // false.
        return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
    }

    public static int dip2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before truncating rounds to the nearest pixel; e.g. 11 dp at density 1.5 is
        // 16.5, which becomes 17.
        return (int) (dpValue * scale + 0.5f);
    }

    public static int sp2px(Context context, float spValue) {
        final float fontScale = context.getResources().getDisplayMetrics().scaledDensity;
        return (int) (spValue * fontScale + 0.5f);
    }

    /**
     * 邮箱格式
     */
    public static boolean isValidAddressOnly(String address) {
        return !TextUtils.isEmpty(address)
                && Pattern.matches("^[\\w.+-]+@[\\w-]+(\\.[\\w-]+)+$", address);
    }

    /**
     * 手机号格式
     */
    public static boolean isMobileNum(String mobile) {
        // Accepts exactly 11 digits, a leading 1 and a second digit from 3 to 9; spaces or a
        // country prefix make it fail.
        return !TextUtils.isEmpty(mobile) && Pattern.matches("^1[3-9]\\d{9}$", mobile);
    }

    /**
     * 图片保存目录，在缓存目录之下
     */
    public static String getCameraPath() {
        // Creates the folder and any missing parents on first use, then returns its absolute path
        // without a trailing slash.
        File dir = new File(Environment.getExternalStorageDirectory() + CACHE_DIR + "camera/");
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir.getAbsolutePath();
    }

    /**
     * 缓存大小
     */
    public static String setFileSize() {
        long size = getFolderSize(new File(Environment.getExternalStorageDirectory() + CACHE_DIR));
        // The byte count is shown in megabytes with up to two decimals; e.g. 1572864 bytes gives
        // "1.5 MB".
        return new DecimalFormat("0.##").format(size / 1024f / 1024f) + " MB";
    }

    private static long getFolderSize(File file) {
        // A plain file adds its length, and a missing path adds 0, because File.length returns 0
        // for it.
        if (!file.isDirectory()) {
            return file.length();
        }
        long size = 0;
        // listFiles gives null when the folder cannot be read, and such a folder counts as empty.
        File[] files = file.listFiles();
        if (files != null) {
            for (File f : files) {
                size += getFolderSize(f);
            }
        }
        return size;
    }

    /**
     * 删除文件或目录
     *
     * @throws FileNotFoundException 文件不存在
     */
    public static void deletefile(String path) throws FileNotFoundException {
        File file = new File(path);
        if (!file.exists()) {
            // Only the top path is checked; the children come from listFiles, so they exist at the
            // moment they are listed.
            throw new FileNotFoundException(path);
        }
        // Children are removed first because a folder can only be deleted once it is empty; for a
        // plain file listFiles gives null and the loop is skipped.
        File[] files = file.listFiles();
        if (files != null) {
            for (File f : files) {
                deletefile(f.getAbsolutePath());
            }
        }
        file.delete();
    }
}
