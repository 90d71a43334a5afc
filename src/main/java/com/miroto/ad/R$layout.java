package com.miroto.ad;

/**
 * Layout IDs use type byte 0x0d. These eight entries run from 0x0143 to 0x014a with no gaps, one
 * per layout.
 */
public final class R$layout {
  public static int mediation_listitem_ad_download_btn_layout = 0x7f0d0143;

  public static int mediation_listitem_ad_group_pic = 0x7f0d0144;

  public static int mediation_listitem_ad_icon_source_layout = 0x7f0d0145;

  public static int mediation_listitem_ad_large_pic = 0x7f0d0146;

  public static int mediation_listitem_ad_large_video = 0x7f0d0147;

  public static int mediation_listitem_ad_small_pic = 0x7f0d0148;

  public static int mediation_listitem_ad_title_creative_btn_layout = 0x7f0d0149;

  public static int mediation_listitem_ad_vertical_pic = 0x7f0d014a;

  private R$layout() {}
}
