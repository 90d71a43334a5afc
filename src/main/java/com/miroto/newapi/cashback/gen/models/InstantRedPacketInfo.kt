package com.miroto.newapi.cashback.gen.models

import com.miroto.newapi.cashback.gen.enums.RedPacketAdType

/**
 * 红包信息
 * @property Id 红包编号
 * @property Price 红包金额
 * @property IsMaskPrice 是否隐藏红包金额
 * @property ShowTips 展示的提示信息
 * @property PriceCondition 提现条件
 * @property AdType 广告类型
 * @property AdCount 广告查看次数
 * @property Toast 提示信息
 * @property Index 红包序号
 * @property IsReceive 是否已领取
 */
data class InstantRedPacketInfo(
    val id: Long,
    val price: Double,
    val isMaskPrice: Boolean,
    val showTips: String?,
    val priceCondition: Double,
    val adType: RedPacketAdType,
    val adCount: Int,
    val toast: String?,
    val index: Int,
    val isReceive: Boolean
)
