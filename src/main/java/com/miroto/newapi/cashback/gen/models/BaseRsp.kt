/*
 * Open response envelope whose status fields wrap an optional generic payload.
 */
package com.miroto.newapi.cashback.gen.models

open class BaseRsp<BusinessParam>(
    val code: String,
    val msg: String,
    val isSuccess: Boolean,
    val rspTime: String,
    val reqId: String,
    var busParam: BusinessParam? = null
)
