/*
 * Orders CommonDrama items newest first by comparing createTime with the arguments swapped.
 */
package com.miroto.dmiao.viewmodel

import app.ads.model.CommonDrama

class DescendingValueComparator : Comparator<CommonDrama> {
    override fun compare(o1: CommonDrama, o2: CommonDrama): Int =
        compareValues(o2.createTime, o1.createTime)

}
