package com.miroto.newapi.cashback.gen.models

/**
 * This is open rather than a data class, so subclasses are allowed and equals compares identity,
 * not fields.
 */
open class BaseRsp<BusinessParam>(
    val Code: String,
    val Msg: String,
    val IsSuccess: Boolean,
    val RspTime: String,
    val ReqId: String,
    var BusParam: BusinessParam? = null
)
