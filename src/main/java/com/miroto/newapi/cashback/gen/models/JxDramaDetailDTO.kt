package com.miroto.newapi.cashback.gen.models

/**
 * Every string field is nullable, so readers must handle absent Tcplayer values.
 */
data class JxDramaDetailDTO (
    val VideoId: Long,

    val EpisodeNo: Int,

    val EpisodeTitle: String?,

    val EpisodeImg: String?,

    val TcplayerAppId: String?,

    val TcplayerFileId: String?,

    val TcplayerSign: String?,

    val ExpireTime: Long,

    val TcplayerSign265: String?,

    val TcplayerSign264: String?,

    val IsFavor: Boolean,

    val WatchIndex: Int,

    val UpdateTime: Long
)
