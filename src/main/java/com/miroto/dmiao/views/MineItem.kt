package com.miroto.dmiao.views

import app.ads.model.CommonDrama

/**
 * The rows of the mine tab's list, in MineScreen's order.
 */
sealed class MineItem {
    object Spacer : MineItem()
    object Header : MineItem()
    object History : MineItem()
    object RecommendTitle : MineItem()
    object BannerA : MineItem()
    object BannerB : MineItem()
    class Drama(val drama: CommonDrama) : MineItem()
}
