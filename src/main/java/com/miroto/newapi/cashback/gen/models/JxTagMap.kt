/*
 * Holds nullable display and pangle strings plus a baichuan list of strings that cannot be null.
 */
package com.miroto.newapi.cashback.gen.models

data class JxTagMap(
    val display: String?,
    val pangle: String?,
    val baichuan: List<String>,
)
