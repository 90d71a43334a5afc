/*
 * Holds a zone, a phone number and a verification code; each is nullable, so any of them may be
 * absent.
 */
package com.miroto.newapi.cashback.gen.models

data class SMSUserInfoReq(
    val zone: String?,
    val phoneNo: String?,
    val verificationCode: String?,
)
