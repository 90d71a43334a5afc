package com.miroto.ad;

/**
 * Drawable IDs share type byte 0x08 with the com.miroto.dmiao drawables. An example is 0x7f0800dc.
 */
public final class R$drawable {
  public static int btn_bg_blue = 0x7f0800dc;

  public static int btn_bg_red = 0x7f0800dd;

  public static int dislike_icon = 0x7f0800eb;

  public static int mediation_btn_bg_creative = 0x7f0802a7;

  public static int tt_ad_cover_btn_begin_bg = 0x7f08033d;

  private R$drawable() {}
}
