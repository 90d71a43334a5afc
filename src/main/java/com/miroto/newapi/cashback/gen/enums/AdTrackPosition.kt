/*
 * Ad placement positions, where each constant's string value repeats its name exactly, so the name
 * and the value identify it equally.
 */
package com.miroto.newapi.cashback.gen.enums

enum class AdTrackPosition(val value:String){
    OpenScreen("OpenScreen"),
    VideoReward("VideoReward"),
    DramaUnlock("DramaUnlock"),
    HomeDrawFeed("HomeDrawFeed"),
    DetailDrawFeed("DetailDrawFeed"),
    LoopFullScreen("LoopFullScreen"),
    LoopRewardAd("LoopRewardAd"),
    EarnBanner("EarnBanner"),
    MineBanner("MineBanner")
}
