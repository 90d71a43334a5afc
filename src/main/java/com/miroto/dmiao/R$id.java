package com.miroto.dmiao;

/**
 * View IDs share type byte 0x0a with com.miroto.ad's R$id. Calls such as findViewById take the int
 * value, not the field name.
 */
public final class R$id {
  public static int btn_confirm_unlock = 0x7f0a006d;

  public static int btn_unlock_by_ad = 0x7f0a0073;

  public static int fl_container = 0x7f0a01c5;

  public static int fl_root = 0x7f0a01c6;

  public static int iv_unlock_close = 0x7f0a0202;

  public static int loading_animation = 0x7f0a04b5;

  public static int tvLoadingMsg = 0x7f0a05fd;

  public static int tv_unlock_count = 0x7f0a060e;

  public static int tv_unlock_desc = 0x7f0a060f;

  private R$id() {}
}
