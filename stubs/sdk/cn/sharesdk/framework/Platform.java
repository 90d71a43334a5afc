// Stand-in for the share SDK's platform (WeChat, Moments, QQ, QZone): no client app is called. A
// share answers complete when the platform was registered with an app id and the params carry a
// title or url; an authorisation gives an account derived from the platform and its app id (open
// id, nickname and avatar), stored in db.
package cn.sharesdk.framework;

import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;
import java.util.UUID;

public class Platform {
    public static final int ACTION_AUTHORIZING = 1, ACTION_USER_INFOR = 8, ACTION_SHARE = 9;
    public static final int SHARE_TEXT = 1, SHARE_IMAGE = 2, SHARE_WEBPAGE = 4;

    public static class ShareParams {
        private String title, text, url, imageUrl;
        private int shareType;

        public String getTitle() { return title; }
        public void setTitle(String s) { title = s; }
        public String getText() { return text; }
        public void setText(String s) { text = s; }
        public String getUrl() { return url; }
        public void setUrl(String s) { url = s; }
        public String getImageUrl() { return imageUrl; }
        public void setImageUrl(String s) { imageUrl = s; }
        public int getShareType() { return shareType; }
        public void setShareType(int t) { shareType = t; }
    }

    private final String name;
    private final PlatformDb db = new PlatformDb();
    private final Handler main = new Handler(Looper.getMainLooper());
    private PlatformActionListener listener;
    private boolean sso = true;

    Platform(String name) {
        this.name = name;
    }

    public String getName() { return name; }
    public PlatformDb getDb() { return db; }
    public PlatformActionListener getPlatformActionListener() { return listener; }
    public void setPlatformActionListener(PlatformActionListener l) { listener = l; }
    /**
     * The flag is stored but authorize never reads it, so every authorisation answers the same
     * way; in the share SDK, disabling SSO makes authorisation go through the web instead of the
     * platform's client app.
     */
    public void SSOSetting(boolean disable) { sso = !disable; }

    /** The stand-in has every client "installed". */
    public boolean isClientValid() {
        return true;
    }

    public void isClientValid(ShareSDKCallback<Boolean> callback) {
        main.post(() -> callback.onCallback(isClientValid()));
    }

    public boolean isAuthValid() {
        return db.isValid();
    }

    /**
     * The argument is ignored in this stub, and only the stored account is blanked, which makes
     * isAuthValid false.
     */
    public void removeAccount(boolean clear) {
        db.set("", "", "");
    }

    public void authorize() {
        main.post(() -> {
            PlatformActionListener l = listener;
            String appId = devInfo("AppId");
            if (appId.isEmpty()) {
                if (l != null) l.onError(this, ACTION_AUTHORIZING, new IllegalStateException(name + ": no AppId registered"));
                return;
            }
            String openId = "o" + UUID.nameUUIDFromBytes((name + ":" + appId).getBytes())
                    .toString().replace("-", "").substring(0, 27);
            // Every platform, QQ and QZone included, gets this same WeChat-style nickname built
            // from the open id, not the signed-in user's real name as the share SDK returns.
            String nick = "微信用户" + openId.substring(openId.length() - 4);
            String icon = "avatar://" + name.toLowerCase() + "/" + openId + ".png";
            db.set(openId, nick, icon);
            HashMap<String, Object> res = new HashMap<>();
            res.put("openid", openId);
            res.put("nickname", nick);
            res.put("headimgurl", icon);
            if (l != null) l.onComplete(this, ACTION_AUTHORIZING, res);
        });
    }

    public void share(ShareParams params) {
        main.post(() -> {
            PlatformActionListener l = listener;
            if (l == null) return;
            if (devInfo("AppId").isEmpty()) {
                l.onError(this, ACTION_SHARE, new IllegalStateException(name + ": no AppId registered"));
            } else if (params == null || (isBlank(params.getTitle()) && isBlank(params.getUrl()))) {
                l.onError(this, ACTION_SHARE, new IllegalArgumentException("nothing to share"));
            } else {
                HashMap<String, Object> res = new HashMap<>();
                res.put("url", params.getUrl());
                l.onComplete(this, ACTION_SHARE, res);
            }
        });
    }

    private static boolean isBlank(String s) {
        return s == null || s.trim().isEmpty();
    }

    private String devInfo(String key) {
        HashMap<String, Object> info = ShareSDK.devInfo.get(name);
        Object v = info == null ? null : info.get(key);
        return v == null ? "" : v.toString();
    }
}
