/*
 * Record states Normal and Deleted, each valued by its own name.
 */
package com.miroto.newapi.cashback.gen.enums

enum class DataState(val value:String){
    Normal("Normal"),
    Deleted("Deleted")
}
