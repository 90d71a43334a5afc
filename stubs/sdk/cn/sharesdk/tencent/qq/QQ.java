// Stand-in for the share SDK's QQ platform: its name.
package cn.sharesdk.tencent.qq;

public final class QQ {
    public static final String NAME = "QQ";

    private QQ() {}
}
