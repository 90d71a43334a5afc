/*
 * Extends BaseRsp with a total count, a more-pages flag and a nullable row array, passing fixed
 * values to the parent.
 */
package com.miroto.newapi.cashback.gen.models

class BasePageRsp<BusinessParam>(
    var total: Long,
    var hasNext: Boolean,
    var rows: Array<BusinessParam>? = null
) :
    BaseRsp<BusinessParam?>("", "", false, "", "", null)
