package app.ads.model

import app.util.AdPositionMapper

/**
 * The app's ad slots. getKey() names a slot in the remote settings (MaskAdTrackPosition_<key>),
 * as the backend's AdTrackPosition does.
 */
enum class AdPosition {
    OPEN_SCREEN,
    VIDEO_REWARD,
    DRAMA_UNLOCK,
    HOME_DRAW_FEED,
    DETAIL_DRAW_FEED,
    LOOP_FULL_SCREEN,
    LOOP_REWARD_AD,
    EARN_BANNER,
    MINE_BANNER;

    fun getKey(): String = AdPositionMapper.toAdTrackPosition(this).value
}
