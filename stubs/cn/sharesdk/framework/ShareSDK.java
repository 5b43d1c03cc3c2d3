// Stand-in for ShareSDK 2.x (cn.sharesdk.framework.ShareSDK): hands out one Platform per name.
package cn.sharesdk.framework;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

public class ShareSDK {

    private static final Map<String, Platform> platforms = new HashMap<String, Platform>();

    /**
     * Starts a fresh set of platforms, none of them authorized.
     */
    public static synchronized void initSDK(Context context) {
        platforms.clear();
    }

    public static synchronized Platform getPlatform(String name) {
        Platform platform = platforms.get(name);
        if (platform == null) {
            platform = new Platform(name);
            platforms.put(name, platform);
        }
        return platform;
    }
}
