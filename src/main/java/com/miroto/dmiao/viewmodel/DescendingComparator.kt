/*
 * Swapping o1 and o2 in compareValues reverses natural order, so favorTime 5 sorts before 3.
 */
package com.miroto.dmiao.viewmodel

import app.ads.model.CommonDrama

// Newest favorTime first
internal class DescendingComparator : Comparator<CommonDrama> {
    override fun compare(o1: CommonDrama, o2: CommonDrama): Int =
        compareValues(o2.favorTime, o1.favorTime)
}
