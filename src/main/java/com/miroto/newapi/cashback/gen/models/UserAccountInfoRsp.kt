/*
 * Holds four Double amounts for balance, total and their frozen parts, with nullable creation and
 * update times.
 */
package com.miroto.newapi.cashback.gen.models

data class UserAccountInfoRsp(
    val userBalance: Double,
    val totalAmount: Double,
    val userFrozenBalance: Double,
    val totalFrozenAmount: Double,
    val createdAt: String?,
    val updatedAt: String?,
)
