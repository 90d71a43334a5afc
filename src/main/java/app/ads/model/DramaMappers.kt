/*
 * Converts both drama sources and a local VideoItem into CommonDrama, and lock status DTOs into
 * LockStatus. Each mapper keeps a source object in djxDrama or jxDrama and sets the other one to
 * null. The list extensions return an empty list for a null receiver.
 */
package app.ads.model

import app.model.LockStatus
import app.model.VideoItem
import com.bytedance.sdk.djx.model.DJXDrama
import com.miroto.newapi.cashback.gen.models.JxDramaDTO
import com.miroto.newapi.cashback.gen.models.JxDramaLockStatus

/**
 * createTime comes from actionTime and favorTime from favoriteTime; the source object is kept in
 * djxDrama.
 */
fun fromDjxDrama(data: DJXDrama): CommonDrama {
    return CommonDrama(
        id = data.id,
        status = data.status,
        title = data.title,
        desc = data.desc,
        coverImage = data.coverImage,
        total = data.total,
        type = data.type,
        favoriteCount = data.favoriteCount,
        index = data.index,
        isFavor = data.isFavor,
        createTime = data.actionTime,
        favorTime = data.favoriteTime,
        djxDrama = data,
        jxDrama = null
    )
}

/**
 * isEnd true maps to status 0 and false to 1. A null title, introduce or logoImg becomes an empty
 * string. type is the first tag that is neither blank nor one of the two channel tags, so [null,
 * "女频", "都市"] gives "都市". updateTime fills both createTime and favorTime, and the Long viewCount
 * is narrowed with toInt into favoriteCount.
 */
fun fromJxDrama(data: JxDramaDTO): CommonDrama {
    return CommonDrama(
        id = data.videoId,
        status = if (data.isEnd) 0 else 1,
        title = data.videoTitle ?: "",
        desc = data.introduce ?: "",
        coverImage = data.logoImg ?: "",
        total = data.videoTotal,
        type = data.tagList.filterNot { it.isNullOrBlank() || it == "女频" || it == "男频" }.firstOrNull() ?: "",
        favoriteCount = data.viewCount.toInt(),
        index = data.watchIndex,
        isFavor = data.isFavor,
        createTime = data.updateTime,
        favorTime = data.updateTime,
        djxDrama = null,
        jxDrama = data
    )
}

/**
 * A JxDramaDTO snapshot is built from the item so that jxDrama is non-null. Here status 0 becomes
 * isEnd true, the reverse of fromJxDrama's mapping. createTime and favorTime are fixed at 0, and a
 * null coverUrl becomes an empty string.
 */
fun fromDramaSnapshot(item: VideoItem): CommonDrama {
    val snapshot = JxDramaDTO(
        videoId = item.id,
        videoTotal = item.total,
        videoTitle = item.title,
        logoImg = item.coverUrl,
        introduce = item.desc,
        recommendation = item.recommendation,
        tagList = item.tagList,
        isEnd = item.status == 0,
        isFavor = item.isFavor,
        watchIndex = item.watchIndex,
        updateTime = item.updateTime,
        buyEpisode = item.buyEpisode,
        duration = item.duration,
        wxRegistrationNumber = item.icpNumber,
        viewCount = item.favoriteCount.toLong(),
        publishTime = item.publishTime
    )
    return CommonDrama(
        id = item.id,
        status = item.status,
        title = item.title,
        desc = item.desc,
        coverImage = item.coverUrl ?: "",
        total = item.total,
        type = item.type,
        favoriteCount = item.favoriteCount,
        index = item.index,
        isFavor = item.isFavor,
        createTime = 0L,
        favorTime = 0L,
        djxDrama = null,
        jxDrama = snapshot
    )
}

/**
 * Null entries are filtered out before mapping, and a null list yields an empty list.
 */
fun List<DJXDrama?>?.mapDjxDramas(): List<CommonDrama> = this?.filterNotNull()?.map { fromDjxDrama(it) } ?: emptyList()

fun List<JxDramaDTO>?.mapJxDramas(): List<CommonDrama> = this?.map { fromJxDrama(it) } ?: emptyList()

fun JxDramaLockStatus.toLockInfo(): LockStatus = LockStatus(index, isLocked)

/**
 * Builds each LockStatus the same way toLockInfo does.
 */
fun List<JxDramaLockStatus>?.mapLockStatuses(): List<LockStatus> =
    this?.map { LockStatus(it.index, it.isLocked) } ?: emptyList()
