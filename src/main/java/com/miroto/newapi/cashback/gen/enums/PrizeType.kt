/*
 * Two prize types, Share and Comment, each valued by its own name.
 */
package com.miroto.newapi.cashback.gen.enums

enum class PrizeType(val value:String){
    Share("Share"),
    Comment("Comment")
}
