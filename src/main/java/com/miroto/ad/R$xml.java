package com.miroto.ad;

/**
 * XML IDs use type byte 0x16. The entries 0x0001, 0x0003 and 0x0006 sit between the com.miroto.dmiao
 * entries.
 */
public final class R$xml {
  public static int bd_file_paths = 0x7f160001;

  public static int gdt_file_path = 0x7f160003;

  public static int pangle_file_paths = 0x7f160006;

  private R$xml() {}
}
