/*
 * Login methods, each with a string value identical to its constant name.
 */
package com.miroto.newapi.cashback.gen.enums

enum class LoginType(val value:String){
    Custom("Custom"),
    Phone("Phone"),
    TaoBao("TaoBao"),
    WeChat("WeChat"),
    Apple("Apple")
}
