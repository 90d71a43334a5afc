/*
 * Immutable summary record for one drama whose text fields alone may be null, and data-class
 * equality compares all sixteen properties.
 */
package com.miroto.newapi.cashback.gen.models

data class JxDramaDTO (
    val videoId: Long,

    val videoTotal: Int,

    val videoTitle: String?,

    val logoImg: String?,

    val introduce: String?,

    val recommendation: String?,

    val tagList: List<String>,

    val isEnd: Boolean,

    val isFavor: Boolean,

    val watchIndex: Int,

    val updateTime: Long,

    val buyEpisode: Int,

    val duration: Long,

    val wxRegistrationNumber: String?,

    val viewCount: Long,

    val publishTime: Long
)
