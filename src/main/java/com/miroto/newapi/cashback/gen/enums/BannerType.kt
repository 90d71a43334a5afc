/*
 * Banner kinds, each with a string value equal to its constant name.
 */
package com.miroto.newapi.cashback.gen.enums

enum class BannerType(val value:String){
    ImageOnly("ImageOnly"),
    ImageWithLink("ImageWithLink"),
    ImageWithAppLink("ImageWithAppLink")
}
