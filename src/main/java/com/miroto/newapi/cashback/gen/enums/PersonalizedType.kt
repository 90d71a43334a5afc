/*
 * Two personalization choices, each with a string value equal to its name.
 */
package com.miroto.newapi.cashback.gen.enums

enum class PersonalizedType(val value:String){
    Recommend("Recommend"),
    NotRecommend("NotRecommend")
}
