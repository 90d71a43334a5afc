package com.miroto.dmiao;

/**
 * String IDs use type byte 0x13, the same type as the com.miroto.ad strings.
 */
public final class R$string {
  public static int app_name = 0x7f13001c;

  public static int app_package_key = 0x7f13001d;

  public static int csj_appid = 0x7f130038;

  public static int scheme = 0x7f1301d9;

  public static int umeng_appkey = 0x7f130355;

  private R$string() {}
}
