/*
 * Carries a nullable full name and user identifier as one request value.
 */
package com.miroto.newapi.cashback.gen.models

data class AppleUserInfoReq(
    val fullName: String?,

    val userIdentifier: String?,

)
