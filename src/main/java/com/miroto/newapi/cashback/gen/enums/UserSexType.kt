/*
 * User sex values, including Unknown, each valued by its own name.
 */
package com.miroto.newapi.cashback.gen.enums

enum class UserSexType(val value:String){
    Unknown("Unknown"),
    Male("Male"),
    Female("Female")
}
