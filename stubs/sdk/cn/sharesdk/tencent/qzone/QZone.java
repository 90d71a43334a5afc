// Stand-in for the share SDK's QZone platform: its name.
package cn.sharesdk.tencent.qzone;

public final class QZone {
    public static final String NAME = "QZone";

    private QZone() {}
}
