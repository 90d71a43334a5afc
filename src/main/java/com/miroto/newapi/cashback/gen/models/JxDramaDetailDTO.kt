/*
 * Immutable record keyed by video id and episode number, where the texts and player fields may be
 * null while numbers, flags and times are required.
 */
package com.miroto.newapi.cashback.gen.models

data class JxDramaDetailDTO (
    val videoId: Long,

    val episodeNo: Int,

    val episodeTitle: String?,

    val episodeImg: String?,

    val tcplayerAppId: String?,

    val tcplayerFileId: String?,

    val tcplayerSign: String?,

    val expireTime: Long,

    val tcplayerSign265: String?,

    val tcplayerSign264: String?,

    val isFavor: Boolean,

    val watchIndex: Int,

    val updateTime: Long
)
