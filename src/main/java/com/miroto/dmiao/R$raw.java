package com.miroto.dmiao;

/**
 * Raw resource IDs use type byte 0x12. Resources.openRawResource reads the bytes behind the ID.
 */
public final class R$raw {
  public static int keep = 0x7f120000;

  private R$raw() {}
}
