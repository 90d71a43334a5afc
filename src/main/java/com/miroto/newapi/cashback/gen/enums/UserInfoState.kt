/*
 * User account states, each with a string value matching its constant name.
 */
package com.miroto.newapi.cashback.gen.enums

enum class UserInfoState(val value:String){
    Normal("Normal"),
    Abnormal("Abnormal"),
    Freeze("Freeze"),
    Unsub("Unsub")
}
