/*
 * Reward categories, each with a string value equal to its constant name; four of the six concern
 * daily check, sharing and drama watching.
 */
package com.miroto.newapi.cashback.gen.enums

enum class RewardCategory(val value:String){
    DailyCheck("DailyCheck"),
    WatchVideoRedPacket("WatchVideoRedPacket"),
    WatchDramaDuration("WatchDramaDuration"),
    WatchDramaCount("WatchDramaCount"),
    DailyShare("DailyShare"),
    Comment("Comment")
}
