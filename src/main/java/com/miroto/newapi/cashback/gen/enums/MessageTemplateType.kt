/*
 * Message template kinds, each with a string value equal to its name; two of them,
 * WithdrawalMessage and BalanceChangeMessage, are named after specific message purposes.
 */
package com.miroto.newapi.cashback.gen.enums

enum class MessageTemplateType(val value:String){
    TextMessage("TextMessage"),
    TextWithLink("TextWithLink"),
    ImageMessage("ImageMessage"),
    ImageWithLink("ImageWithLink"),
    ImageTextWithLink("ImageTextWithLink"),
    WithdrawalMessage("WithdrawalMessage"),
    BalanceChangeMessage("BalanceChangeMessage")
}
