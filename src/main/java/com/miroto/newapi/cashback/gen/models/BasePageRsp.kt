package com.miroto.newapi.cashback.gen.models

/**
 * Base fields start as empty strings, false and null; Rows defaults to null, not an empty array.
 */
class BasePageRsp<BusinessParam>(
    var Total: Long,
    var HasNext: Boolean,
    var Rows: Array<BusinessParam>? = null
) :
    BaseRsp<BusinessParam?>("", "", false, "", "", null)
