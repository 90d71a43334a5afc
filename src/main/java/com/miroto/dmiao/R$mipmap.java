package com.miroto.dmiao;

/**
 * Mipmap IDs use type byte 0x10. For example, 0x7f100000 splits into package 0x7f, type 0x10 and
 * entry 0x0000. Every field is a plain int, so an ID of another type, such as a drawable ID, still
 * compiles where a mipmap is expected. Only the type byte marks it as a mipmap.
 */
public final class R$mipmap {
  /**
   * The int carries no image data. Resolving it into a bitmap or drawable needs a Context or a
   * Resources instance.
   */
  public static int bg_auto_redpacket = 0x7f100000;

  public static int bg_earn_card = 0x7f100001;

  public static int ic_alipay_big = 0x7f100002;

  public static int ic_auto_redpacket = 0x7f100003;

  public static int ic_auto_redpacket_word = 0x7f100004;

  public static int ic_back_setting = 0x7f100005;

  public static int ic_back_setting_night = 0x7f100006;

  public static int ic_back_topbar = 0x7f100007;

  public static int ic_back_topbar2 = 0x7f100008;

  public static int ic_back_topbar2_night = 0x7f100009;

  public static int ic_back_topbar_black_white = 0x7f10000a;

  public static int ic_back_topbar_black_white_night = 0x7f10000b;

  public static int ic_back_topbar_night = 0x7f10000c;

  public static int ic_close_btn = 0x7f10000d;

  public static int ic_collection_myvideo = 0x7f10000e;

  public static int ic_collection_myvideo_night = 0x7f10000f;

  public static int ic_collection_myvideo_selected = 0x7f100010;

  public static int ic_daily_checked = 0x7f100011;

  public static int ic_daily_checked_night = 0x7f100012;

  public static int ic_daily_coins = 0x7f100013;

  public static int ic_daily_coins2 = 0x7f100014;

  public static int ic_daily_coins3 = 0x7f100015;

  public static int ic_dailycheck_coin = 0x7f100016;

  public static int ic_default_avatar = 0x7f100017;

  public static int ic_draw_fold = 0x7f100018;

  public static int ic_draw_like = 0x7f100019;

  public static int ic_draw_liked = 0x7f10001a;

  public static int ic_draw_right = 0x7f10001b;

  public static int ic_draw_search = 0x7f10001c;

  public static int ic_draw_share = 0x7f10001d;

  public static int ic_draw_star = 0x7f10001e;

  public static int ic_draw_stared = 0x7f10001f;

  public static int ic_draw_tip = 0x7f100020;

  public static int ic_draw_unfold = 0x7f100021;

  public static int ic_earn_gold = 0x7f100022;

  public static int ic_earn_redpacket = 0x7f100023;

  public static int ic_earn_redpacket2 = 0x7f100024;

  public static int ic_earn_redpacket_gold = 0x7f100025;

  public static int ic_earn_right = 0x7f100026;

  public static int ic_fail = 0x7f100027;

  public static int ic_feedback_account = 0x7f100029;

  public static int ic_feedback_admin = 0x7f10002a;

  public static int ic_feedback_gold = 0x7f10002b;

  public static int ic_feedback_question = 0x7f10002c;

  public static int ic_feedback_withdraw = 0x7f10002d;

  public static int ic_gold_counter = 0x7f10002e;

  public static int ic_id_card = 0x7f10002f;

  public static int ic_launcher = 0x7f100030;

  public static int ic_launcher_round = 0x7f100031;

  public static int ic_locked = 0x7f100032;

  public static int ic_login_back = 0x7f100033;

  public static int ic_login_back_night = 0x7f100034;

  public static int ic_login_logo = 0x7f100035;

  public static int ic_login_wechat = 0x7f100036;

  public static int ic_msg = 0x7f100037;

  public static int ic_msg_night = 0x7f100038;

  public static int ic_mywallet_alipay = 0x7f100039;

  public static int ic_mywallet_alipay2 = 0x7f10003a;

  public static int ic_mywallet_sheet = 0x7f10003b;

  public static int ic_mywallet_sheet_night = 0x7f10003c;

  public static int ic_mywallet_wechat = 0x7f10003d;

  public static int ic_mywallet_wechat2 = 0x7f10003e;

  public static int ic_ok = 0x7f10003f;

  public static int ic_play_video = 0x7f100040;

  public static int ic_red_packet = 0x7f100041;

  public static int ic_red_right = 0x7f100042;

  public static int ic_search_query = 0x7f100043;

  public static int ic_search_query_night = 0x7f100044;

  public static int ic_setting = 0x7f100045;

  public static int ic_setting_night = 0x7f100046;

  public static int ic_share_copy = 0x7f100047;

  public static int ic_share_pyq = 0x7f100048;

  public static int ic_share_qq = 0x7f100049;

  public static int ic_share_qzone = 0x7f10004a;

  public static int ic_share_wechat = 0x7f10004b;

  public static int ic_square_search = 0x7f10004c;

  public static int ic_square_search_night = 0x7f10004d;

  public static int ic_star = 0x7f10004e;

  public static int ic_star_collection = 0x7f10004f;

  public static int ic_star_night = 0x7f100050;

  public static int ic_tab_redpacket = 0x7f100051;

  public static int ic_time = 0x7f100052;

  public static int ic_time_night = 0x7f100053;

  public static int ic_top = 0x7f100054;

  public static int ic_user_name = 0x7f100055;

  public static int ic_video_pause = 0x7f100056;

  public static int ic_warning = 0x7f100057;

  public static int ic_wechat_auto = 0x7f100058;

  public static int ic_wechat_big = 0x7f100059;

  public static int ic_withdraw_alipay = 0x7f10005a;

  public static int ic_withdraw_id = 0x7f10005b;

  public static int ic_withdraw_wechat = 0x7f10005c;

  public static int icon_earn_selected = 0x7f10005d;

  public static int icon_earn_unselect = 0x7f10005e;

  public static int icon_errordata = 0x7f10005f;

  public static int icon_home_selected = 0x7f100060;

  public static int icon_home_unselect = 0x7f100061;

  public static int icon_mine_selected = 0x7f100062;

  public static int icon_mine_unselect = 0x7f100063;

  public static int icon_nodata = 0x7f100064;

  public static int icon_short_selected = 0x7f100065;

  public static int icon_short_unselect = 0x7f100066;

  public static int icon_square_selected = 0x7f100067;

  public static int icon_square_unselect = 0x7f100068;

  public static int image_icon_protect = 0x7f100069;

  /**
   * The private constructor keeps this holder of static IDs from being instantiated.
   */
  private R$mipmap() {}
}
