/*
 * FAQ topic categories, each with a string value equal to its constant name.
 */
package com.miroto.newapi.cashback.gen.enums

enum class FAQType(val value:String){
    OrderIssue("OrderIssue"),
    RebateIssue("RebateIssue"),
    WithdrawalIssue("WithdrawalIssue"),
    AccountIssue("AccountIssue"),
    GoldIssue("GoldIssue")
}
