/*
 * Reply origins User and Admin, each with a string value equal to its name.
 */
package com.miroto.newapi.cashback.gen.enums

enum class ReplySource(val value:String){
    User("User"),
    Admin("Admin")
}
