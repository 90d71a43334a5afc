/*
 * Banner placement pages, each with a string value identical to its constant name.
 */
package com.miroto.newapi.cashback.gen.enums

enum class BannerPosition(val value:String){
    HomePage("HomePage"),
    Rebate("Rebate"),
    MyPage("MyPage")
}
