/*
 * Converts each app-side AdPosition one-to-one into the matching AdTrackPosition tracking enum.
 * The extension function lets callers write position.toAdTrackPosition().
 */
package app.util

import app.ads.model.AdPosition
import com.miroto.newapi.cashback.gen.enums.AdTrackPosition

object AdPositionMapper {
    /**
     * The when has no else branch, so an AdPosition value added without a mapping here stops
     * compilation instead of falling through.
     */
    fun toAdTrackPosition(position: AdPosition): AdTrackPosition = when (position) {
        AdPosition.OPEN_SCREEN -> AdTrackPosition.OpenScreen
        AdPosition.VIDEO_REWARD -> AdTrackPosition.VideoReward
        AdPosition.DRAMA_UNLOCK -> AdTrackPosition.DramaUnlock
        AdPosition.HOME_DRAW_FEED -> AdTrackPosition.HomeDrawFeed
        AdPosition.DETAIL_DRAW_FEED -> AdTrackPosition.DetailDrawFeed
        AdPosition.LOOP_FULL_SCREEN -> AdTrackPosition.LoopFullScreen
        AdPosition.LOOP_REWARD_AD -> AdTrackPosition.LoopRewardAd
        AdPosition.EARN_BANNER -> AdTrackPosition.EarnBanner
        AdPosition.MINE_BANNER -> AdTrackPosition.MineBanner
    }
}

fun AdPosition.toAdTrackPosition(): AdTrackPosition = AdPositionMapper.toAdTrackPosition(this)
