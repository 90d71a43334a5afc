package com.miroto.dmiao;

/**
 * Animation IDs use type byte 0x01. The two entries are 0x000c and 0x000d.
 */
public final class R$anim {
  public static int bottom_sheet_slide_in = 0x7f01000c;

  public static int bottom_sheet_slide_out = 0x7f01000d;

  private R$anim() {}
}
