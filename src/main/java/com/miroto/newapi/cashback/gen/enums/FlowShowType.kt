/*
 * Flow direction types, each with a string value matching its constant name.
 */
package com.miroto.newapi.cashback.gen.enums

enum class FlowShowType(val value:String){
    Expend("Expend"),
    Income("Income")
}
