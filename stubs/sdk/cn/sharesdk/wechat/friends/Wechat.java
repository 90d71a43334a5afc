// Stand-in for the share SDK's Wechat platform: its name.
package cn.sharesdk.wechat.friends;

public final class Wechat {
    public static final String NAME = "Wechat";

    private Wechat() {}
}
