// Stand-in for the ShareSDK share and sign-in SDK, which is not available here: account data made on this device.
package cn.sharesdk.framework;

import java.util.HashMap;
import java.util.Locale;
import java.util.UUID;

/**
 * Account data of one platform. The user id is the platform name plus a UUID made once per
 * platform for the life of the process, so every authorization of the same platform gives the
 * same id. The access token is new for each authorization and cleared by removeAccount; it begins
 * with the user id, so a server given only the token (Weibo, Douban) can tell whose it is, as it
 * would by asking the platform.
 */
public class PlatformDb {

    /** One UUID per platform name, kept for the process. */
    private static final HashMap<String, String> DEVICE_KEYS = new HashMap<String, String>();

    private final String platformName;
    private String token;

    PlatformDb(String platformName) {
        this.platformName = platformName;
    }

    /** Platform name plus the process-wide UUID of this platform; never null. */
    public String getUserId() {
        String key;
        synchronized (DEVICE_KEYS) {
            key = DEVICE_KEYS.get(platformName);
            if (key == null) {
                key = UUID.randomUUID().toString().replace("-", "");
                DEVICE_KEYS.put(platformName, key);
            }
        }
        return platformName.toLowerCase(Locale.US) + "_" + key;
    }

    /** Token of the last authorization, or null if none or after removeAccount. */
    public synchronized String getToken() {
        return token;
    }

    synchronized void newToken() {
        token = getUserId() + "-token-"
                + UUID.randomUUID().toString().replace("-", "");
    }

    synchronized void clearToken() {
        token = null;
    }
}
