/*
 * Message categories, each valued by its own name; five of the eight constants are the Qa-suffixed
 * question categories.
 */
package com.miroto.newapi.cashback.gen.enums

enum class MessageCategory(val value:String){
    SystemMessage("SystemMessage"),
    HotEvent("HotEvent"),
    OtherCategory("OtherCategory"),
    OrderQa("OrderQa"),
    CashbackQa("CashbackQa"),
    WithdrawQa("WithdrawQa"),
    AccountQa("AccountQa"),
    GoldQa("GoldQa")
}
