// Stand-in for the ShareSDK share and sign-in SDK, which is not available here: the result listener.
package cn.sharesdk.framework;

import java.util.HashMap;

/**
 * Result of a platform action (Platform.ACTION_AUTHORIZING or Platform.ACTION_SHARE). The
 * stand-in calls it on the main thread and only ever reports onComplete.
 */
public interface PlatformActionListener {

    void onComplete(Platform platform, int action, HashMap<String, Object> res);

    void onError(Platform platform, int action, Throwable t);

    void onCancel(Platform platform, int action);
}
