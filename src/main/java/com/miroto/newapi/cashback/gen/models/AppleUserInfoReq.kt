package com.miroto.newapi.cashback.gen.models

/**
 * Both fields are nullable, so a request may carry neither name nor identifier.
 */
data class AppleUserInfoReq(
    val FullName: String?,

    val UserIdentifier: String?,

)
