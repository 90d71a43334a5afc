/*
 * Reports the response's isSuccess flag to the Boolean callback, so a server-side failure also
 * arrives as false.
 */
package com.miroto.dmiao.viewmodel

import com.miroto.newapi.cashback.gen.models.BaseRsp

internal class ForwardSuccess(val callback: (Boolean) -> Unit) : (BaseRsp<*>) -> Unit {
    override fun invoke(rsp: BaseRsp<*>) {
        callback(rsp.isSuccess)
    }
}
