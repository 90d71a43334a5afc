/*
 * Function object that extracts a drama's id, typed as Any?.
 */
package com.miroto.dmiao.viewmodel

import app.ads.model.CommonDrama

internal object MapItemValue : (CommonDrama) -> Any? {
    override fun invoke(it: CommonDrama): Any? = it.id
}
