/*
 * Immutable pair of an integer index and its locked flag.
 */
package com.miroto.newapi.cashback.gen.models

data class JxDramaLockStatus (
    val index: Int,

    val isLocked: Boolean
)
