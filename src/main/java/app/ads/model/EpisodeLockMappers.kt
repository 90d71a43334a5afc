/*
 * Maps Djx episode statuses and Jx lock statuses to Episode, passing index then isLocked. The list
 * extensions return an empty list for a null receiver.
 */
package app.ads.model

import com.bytedance.sdk.djx.model.DJXEpisodeStatus
import com.miroto.newapi.cashback.gen.models.JxDramaLockStatus

fun fromEpisodeStatus(status: DJXEpisodeStatus): Episode =
    Episode(status.index, status.isLocked)

fun fromLockStatus(status: JxDramaLockStatus): Episode =
    Episode(status.index, status.isLocked)

fun List<DJXEpisodeStatus>?.mapEpisodeStatuses(): List<Episode> =
    this?.map { fromEpisodeStatus(it) } ?: emptyList()

fun List<JxDramaLockStatus>?.mapLockStatusList(): List<Episode> =
    this?.map { fromLockStatus(it) } ?: emptyList()
