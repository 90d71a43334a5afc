// Stand-in for the share SDK's entry point: the platforms' app ids and the platforms by name.
package cn.sharesdk.framework;

import java.util.HashMap;
import java.util.Map;

public final class ShareSDK {
    static final Map<String, HashMap<String, Object>> devInfo = new HashMap<>();
    private static final Map<String, Platform> platforms = new HashMap<>();

    private ShareSDK() {}

    public static void setPlatformDevInfo(String platform, HashMap<String, Object> info) {
        devInfo.put(platform, new HashMap<>(info));
    }

    public static synchronized Platform getPlatform(String name) {
        return platforms.computeIfAbsent(name, Platform::new);
    }
}
