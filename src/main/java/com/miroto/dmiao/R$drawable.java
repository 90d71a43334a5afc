package com.miroto.dmiao;

/**
 * Drawable IDs use type byte 0x08, the same as the com.miroto.ad drawables. Their entries do not
 * collide: 0x00d9 is used here, while 0x00dc and 0x00dd are used there.
 */
public final class R$drawable {
  public static int about_logo = 0x7f080079;

  public static int bg_loading_dialog = 0x7f0800d9;

  public static int home_bg_launcher = 0x7f080183;

  public static int home_bg_launcher_color = 0x7f080184;

  public static int ic_launcher_adaptive = 0x7f08018f;

  public static int ic_launcher_inset = 0x7f080190;

  public static int shape_unlock_dialog_bg = 0x7f0802df;

  public static int shape_unlock_dialog_btn = 0x7f0802e0;

  public static int shape_unlock_dialog_btn2 = 0x7f0802e1;

  private R$drawable() {}
}
