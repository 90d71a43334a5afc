package tabmodel

import com.miroto.dmiao.R

/**
 * One tab of the main screen, as TabRegistry builds it. The functions are the forms MainTabPage
 * reads; the primary tab ("short") is the one with the red-packet item, drawn over a black page.
 */
data class TabConfig(
    val key: String,
    val title: String,
    val iconUnselected: Int,
    val iconSelected: Int,
    val backgroundColor: Int,
    val isPrimary: Boolean = false,
    val content: TabContent
) {
    fun key() = key
    fun title() = title
    fun iconRes() = iconUnselected
    fun selectedIconRes() = iconSelected
    fun backgroundColorRes() = backgroundColor
    fun hasRedPacket() = isPrimary
    fun redPacketColorRes() = R.color.black
}
