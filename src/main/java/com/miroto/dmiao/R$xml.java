package com.miroto.dmiao;

/**
 * XML IDs share type byte 0x16 with com.miroto.ad's R$xml. The entries interleave with theirs across
 * the range 0x0000 to 0x0006.
 */
public final class R$xml {
  public static int backup_rules = 0x7f160000;

  public static int data_extraction_rules = 0x7f160002;

  public static int network_security_config = 0x7f160005;

  private R$xml() {}
}
