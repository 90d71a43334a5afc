/*
 * Holds an IP lookup result: status, country, region, city, ISP and the queried address.
 */
package com.miroto.newapi.cashback.gen.models

/**
 * Every field is nullable, so any of them may be absent.
 */
data class IpApiData(
    val status: String?,
    val country: String?,
    val regionName: String?,
    val city: String?,
    val isp: String?,
    val query: String?
)
