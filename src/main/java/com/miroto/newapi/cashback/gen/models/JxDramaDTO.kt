package com.miroto.newapi.cashback.gen.models

/**
 * Equality covers every field, so copies differing only in IsFavor or WatchIndex compare unequal.
 */
data class JxDramaDTO (
    val VideoId: Long,

    val VideoTotal: Int,

    val VideoTitle: String?,

    val LogoImg: String?,

    val Introduce: String?,

    val Recommendation: String?,

    val TagList: List<String>,

    val IsEnd: Boolean,

    val IsFavor: Boolean,

    val WatchIndex: Int,

    val UpdateTime: Long,

    val BuyEpisode: Int,

    val Duration: Long,

    val WxRegistrationNumber: String?,

    val ViewCount: Long,

    val PublishTime: Long
)
