package com.miroto.dmiao.viewmodel

import app.ads.model.CommonDrama

/**
 * Stateless selector returning each drama's id with its source (a DJX and a Jx drama may share an
 * id), shared as one object instance.
 */
internal object MapItemValue : (CommonDrama) -> Any? {
    override fun invoke(it: CommonDrama): Any? = it.id to (it.djxDrama != null)
}
