/*
 * Request with a registration flag plus nullable custom account name and password.
 */
package com.miroto.newapi.cashback.gen.models

data class CustomUserInfoReq(
    val isRegisterUserInfo: Boolean,
    val customAccountName: String?,
    val customAccountPsw: String?,
)
