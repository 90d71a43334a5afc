// Stand-in for the share SDK's store of the signed-in account of a platform.
package cn.sharesdk.framework;

public class PlatformDb {
    private String userId = "", userName = "", userIcon = "";

    public String getUserId() { return userId; }
    public String getUserName() { return userName; }
    public String getUserIcon() { return userIcon; }

    void set(String id, String name, String icon) {
        userId = id;
        userName = name;
        userIcon = icon;
    }

    public boolean isValid() {
        return !userId.isEmpty();
    }
}
