package com.miroto.dmiao;

/**
 * Style IDs use type byte 0x14. Pass them where a style or theme resource is expected.
 */
public final class R$style {
  public static int BottomSheetAnimation = 0x7f140121;

  public static int BottomSheetDialog = 0x7f140122;

  public static int CustomLoadingDialog = 0x7f140127;

  public static int Theme_Kuaikan = 0x7f14024e;

  public static int home_launcher = 0x7f1404a4;

  public static int media_BottomDialog = 0x7f1404ae;

  public static int notAnimation = 0x7f1404b1;

  private R$style() {}
}
