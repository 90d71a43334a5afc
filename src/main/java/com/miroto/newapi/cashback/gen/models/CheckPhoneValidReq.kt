/*
 * Request body carrying a single phone number, which may be null.
 */
package com.miroto.newapi.cashback.gen.models

data class CheckPhoneValidReq(
    val phone: String?,
)
