package com.miroto.ad;

/**
 * Each value packs the package byte 0x7f, the type byte 0x0a and an entry index. For example,
 * 0x7f0a0049 is entry 0x0049 of the id type.
 */
public final class R$id {
  /**
   * The fields are not final, so they are not compile-time constants and cannot be used as switch
   * case labels.
   */
  public static int ad_contentPanel = 0x7f0a0049;

  public static int ad_title_creative_btn_layout = 0x7f0a004a;

  public static int app_info = 0x7f0a0053;

  public static int app_name = 0x7f0a0054;

  public static int author_name = 0x7f0a005c;

  public static int btn_listitem_creative = 0x7f0a006e;

  public static int btn_listitem_remove = 0x7f0a006f;

  public static int btn_listitem_stop = 0x7f0a0070;

  public static int icon_source_layout = 0x7f0a01e1;

  public static int iv_listitem_dislike = 0x7f0a01f9;

  public static int iv_listitem_dislike_layout = 0x7f0a01fa;

  public static int iv_listitem_icon = 0x7f0a01fb;

  public static int iv_listitem_image = 0x7f0a01fc;

  public static int iv_listitem_image1 = 0x7f0a01fd;

  public static int iv_listitem_image2 = 0x7f0a01fe;

  public static int iv_listitem_image3 = 0x7f0a01ff;

  public static int iv_listitem_video = 0x7f0a0200;

  public static int layout_image_group = 0x7f0a04a4;

  public static int package_size = 0x7f0a0522;

  public static int permissions_content = 0x7f0a0530;

  public static int permissions_url = 0x7f0a0531;

  public static int privacy_agreement = 0x7f0a0537;

  public static int tt_ad_logo = 0x7f0a05e2;

  public static int tv_listitem_ad_desc = 0x7f0a0606;

  public static int tv_listitem_ad_source = 0x7f0a0607;

  public static int tv_listitem_ad_title = 0x7f0a0608;

  public static int tv_source_desc_layout = 0x7f0a060b;

  public static int version_name = 0x7f0a061a;

  private R$id() {}
}
