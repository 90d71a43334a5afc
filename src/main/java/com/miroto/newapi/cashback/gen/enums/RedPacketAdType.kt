/*
 * Red packet ad types, with None included, each valued by its own name.
 */
package com.miroto.newapi.cashback.gen.enums

enum class RedPacketAdType(val value:String){
    None("None"),
    FullScreenAd("FullScreenAd"),
    RewardAd("RewardAd")
}
