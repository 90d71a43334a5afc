/*
 * Wraps a Kotlin function as an RxJava Consumer, passing each value straight through.
 */
package com.miroto.dmiao.viewmodel

import io.reactivex.functions.Consumer

private class FunctionConsumer(val function: (Any?) -> Unit) : Consumer<Any?> {
    override fun accept(t: Any?) {
        function(t)
    }
}
