package com.miroto.dmiao;

/**
 * Layout IDs use type byte 0x0d. They can be passed to LayoutInflater.inflate or setContentView.
 */
public final class R$layout {
  public static int dialog_continues_unlock = 0x7f0d0031;

  public static int dialog_loading = 0x7f0d0032;

  public static int dialog_unlock = 0x7f0d0033;

  public static int drama_activity_detail = 0x7f0d006f;

  public static int drama_fragment = 0x7f0d0070;

  private R$layout() {}
}
