package com.miroto.newapi.cashback.gen.models

import com.miroto.newapi.cashback.gen.enums.RewardCategory

/**
 * Represents a reward task definition in the Earn Center.
 *
 * 表示赚钱中心的奖励任务定义
 *
 */
data class EarnCenterTaskInfo(
  val rewardType: RewardCategory,
  val name: String?,
  val prizeResult: CommonPrizeResult,
)
