package com.miroto.dmiao;

/**
 * Font IDs use type byte 0x09. These fonts fill entries 0x0000 to 0x0006 with no gaps.
 */
public final class R$font {
  public static int alimama_shuhei_bold = 0x7f090000;

  public static int d_din_pro_400_regular = 0x7f090001;

  public static int d_din_pro_500_medium = 0x7f090002;

  public static int d_din_pro_600_semibold = 0x7f090003;

  public static int d_din_pro_700_bold = 0x7f090004;

  public static int d_din_pro_800_extrabold = 0x7f090005;

  public static int d_din_pro_900_heavy = 0x7f090006;

  private R$font() {}
}
