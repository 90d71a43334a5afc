package com.miroto.ad;

/**
 * These values are resource IDs, not the string text. The text has to be read through a Resources
 * lookup such as Context.getString.
 */
public final class R$string {
  public static int banner_express_media_id = 0x7f13001f;

  public static int banner_native_media_id = 0x7f130020;

  public static int draw_express_media_id = 0x7f1300ed;

  public static int draw_native_media_id = 0x7f1300ee;

  public static int feed_express_media_id = 0x7f1300f5;

  public static int feed_native_media_id = 0x7f1300f6;

  public static int full_media_id = 0x7f1300f7;

  public static int mediation_ad_appid = 0x7f130188;

  public static int mediation_ad_appname = 0x7f130189;

  public static int only_csj_reward_media_id = 0x7f1301d0;

  public static int reward_media_id = 0x7f1301d8;

  public static int splash_media_id = 0x7f1301e4;

  private R$string() {}
}
