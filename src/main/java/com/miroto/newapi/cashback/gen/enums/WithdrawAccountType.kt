/*
 * Withdrawal account types, including Unknown, each valued by its own name.
 */
package com.miroto.newapi.cashback.gen.enums

enum class WithdrawAccountType(val value:String){
    Unknown("Unknown"),
    AliPay("AliPay"),
    WeChatPay("WeChatPay")
}
