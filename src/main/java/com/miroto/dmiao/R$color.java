package com.miroto.dmiao;

/**
 * Color IDs use type byte 0x06. Each value is an index into the resource table, not an ARGB color.
 * It must be resolved first, for example with ContextCompat.getColor, before it can be drawn.
 */
public final class R$color {
  public static int black = 0x7f060029;

  public static int blackB3_80 = 0x7f06002a;

  public static int black_555555 = 0x7f06002b;

  public static int black_white = 0x7f06002c;

  public static int c1C1C1E_white = 0x7f060035;

  public static int c222222_828282 = 0x7f060036;

  public static int c2C2C2E_white = 0x7f060037;

  public static int c3A3A3C_white = 0x7f060038;

  public static int c3C3C43_8A8A8E = 0x7f060039;

  public static int c555555_C9C9C9 = 0x7f06003a;

  public static int c5D5D5D_8A8A8E = 0x7f06003b;

  public static int c757575_white = 0x7f06003c;

  public static int c857D72_423B30 = 0x7f06003d;

  public static int c8A4400_483400 = 0x7f06003e;

  public static int c8A4400_AD5500 = 0x7f06003f;

  public static int c8A8A8E_555555 = 0x7f060040;

  public static int c8A8A8E_white = 0x7f060041;

  public static int c8E8E93_white = 0x7f060042;

  public static int c979797_555555 = 0x7f060043;

  public static int c993C3C43_555555 = 0x7f060044;

  public static int c993C3C43_white = 0x7f060045;

  public static int cD0D0D0_222222 = 0x7f060046;

  public static int cD1D1D6_555555 = 0x7f060047;

  public static int cD4D4D4_222222 = 0x7f060048;

  public static int cD6D6D6_555555 = 0x7f060049;

  public static int cD7D7D7_323232 = 0x7f06004a;

  public static int cD8D8D8_3F3F3F = 0x7f06004b;

  public static int cDACFBF_423B30 = 0x7f06004c;

  public static int cDACFBF_black = 0x7f06004d;

  public static int cE5E5EA_555555 = 0x7f06004e;

  public static int cE8D4B6_512800 = 0x7f06004f;

  public static int cEAEAEA_444444 = 0x7f060050;

  public static int cEAEAEA_555555 = 0x7f060051;

  public static int cEFEFEF_555555 = 0x7f060052;

  public static int cF0F0F0_555555 = 0x7f060053;

  public static int cF6F6F6_111111 = 0x7f060054;

  public static int cFB7C00_white = 0x7f060055;

  public static int cFFB900_3D3D3D = 0x7f060056;

  public static int cFFB900_FFC018 = 0x7f060057;

  public static int cFFF3E1_140C00 = 0x7f060058;

  public static int secondary_subject = 0x7f06039f;

  public static int subject = 0x7f0603a4;

  public static int translate = 0x7f0603b0;

  public static int translucent = 0x7f0603b1;

  /**
   * Since the fields are static and not final, assigning one at runtime would change the ID that
   * every later reader sees.
   */
  public static int white = 0x7f06041c;

  public static int white_111111 = 0x7f06041d;

  public static int white_222222 = 0x7f06041e;

  public static int white_555555 = 0x7f06041f;

  public static int white_5D3600 = 0x7f060420;

  public static int white_black = 0x7f060421;

  /**
   * The private constructor keeps this holder of static IDs from being instantiated.
   */
  private R$color() {}
}
