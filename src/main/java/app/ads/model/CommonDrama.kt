package app.ads.model

import com.bytedance.sdk.djx.model.DJXDrama
import com.miroto.newapi.cashback.gen.models.JxDramaDTO

/**
 * Shared shape for both drama sources; the mappers here fill exactly one of djxDrama or jxDrama.
 */
data class CommonDrama(
    val id: Long,
    val status: Int,
    val title: String,
    val desc: String,
    val coverImage: String,
    val total: Int,
    val type: String,
    val favoriteCount: Int,
    val index: Int,
    val isFavor: Boolean,
    val createTime: Long,
    val favorTime: Long,
    val djxDrama: DJXDrama?,
    val jxDrama: JxDramaDTO?
)
