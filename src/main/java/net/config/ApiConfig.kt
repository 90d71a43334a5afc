package net.config

import com.miroto.newapi.cashback.gen.models.BaseReq
import com.miroto.newapi.cashback.gen.models.BaseRsp

/**
 * What ApiClient builds a Retrofit from: the backend host, the proxy switch, the envelope factory
 * (every request body travels as BaseReq.busParam), the hook every decoded response goes through,
 * and the network check read by NetworkErrorInterceptor. [isEncrypt] is kept as a setting only:
 * requests and responses stay plain JSON.
 */
class ApiConfig {
    var isEncrypt: Boolean = false

    private var host: String = ""
    private var proxyOff: Boolean = false
    private var baseReqFactory: () -> BaseReq<Any> = { BaseReq("", 0, "", "", "", 0, "", "", -1) }
    private var responseHook: (BaseRsp<*>) -> Unit = {}
    private var networkCheck: () -> Boolean = { true }

    val apiHost: String get() = host
    val noProxy: Boolean get() = proxyOff
    val createBaseReq: () -> BaseReq<Any> get() = baseReqFactory
    val responseBodyInterceptor: (BaseRsp<*>) -> Unit get() = responseHook
    val checkNetWork: () -> Boolean get() = networkCheck

    fun setApiHost(value: String) { host = value }
    fun setNoProxy(value: Boolean) { proxyOff = value }
    fun setCreateBaseReq(value: () -> BaseReq<Any>) { baseReqFactory = value }
    fun setResponseBodyInterceptor(value: (BaseRsp<*>) -> Unit) { responseHook = value }
    fun setCheckNetWork(value: () -> Boolean) { networkCheck = value }

    companion object {
        private val default = ApiConfig()

        @JvmStatic
        fun getDefault(): ApiConfig = default
    }
}
