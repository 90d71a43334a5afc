package app.ads.model

import app.util.AdPositionMapper

/**
 * The app's ad slots. value is the scene flag an ad is shown, cached and reported under; code()
 * is the number the remote settings name a slot by (LoopInterstitialAd, SwipeUpAd, ...), the same
 * number. getKey() names a slot in the remote settings (MaskAdTrackPosition_<key>), as the
 * backend's AdTrackPosition does.
 */
enum class AdPosition(val value: Int) {
    OPEN_SCREEN(1),
    VIDEO_REWARD(2),
    DRAMA_UNLOCK(3),
    HOME_DRAW_FEED(4),
    DETAIL_DRAW_FEED(5),
    LOOP_FULL_SCREEN(6),
    LOOP_REWARD_AD(7),
    EARN_BANNER(8),
    MINE_BANNER(9);

    fun getKey(): String = AdPositionMapper.toAdTrackPosition(this).value

    fun code(): Int = value

    companion object {
        fun fromValue(value: Int): AdPosition? = entries.firstOrNull { it.value == value }

        fun fromCode(code: Int): AdPosition? = entries.firstOrNull { it.code() == code }
    }
}

/** The preload-cache key: the scene flag the caches are looked up by when the ad is shown. */
val AdPosition.key: Int get() = value
