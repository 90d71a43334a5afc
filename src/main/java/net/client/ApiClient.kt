/*
 * Caches one Retrofit per ApiConfig and wires its OkHttp client and converters. createRetrofit
 * reuses a cached instance only while its base URL still matches config.apiHost, so a host change
 * made through setApiHost rebuilds it on the next call. Each request first has its path recorded
 * and then passes through NetworkErrorInterceptor. The method is @Synchronized on the single
 * instance, so concurrent callers never build two Retrofits for one config.
 */
package net.client

import app.util2.GsonProvider
import app.util2.PathRecorder
import com.google.gson.reflect.TypeToken
import com.miroto.newapi.cashback.gen.models.BaseRsp
import network.interceptor.NetworkErrorInterceptor
import net.config.ApiConfig
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.RequestBody
import okhttp3.RequestBody.Companion.toRequestBody
import okhttp3.ResponseBody
import retrofit2.Converter
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import java.lang.reflect.Type
import java.net.Proxy

/**
 * Builds the Retrofit of the backend services from an [ApiConfig], once per config and host.
 * Each @Body goes out inside the envelope from config.createBaseReq() as its busParam (plain JSON,
 * PascalCase keys through GsonProvider); each decoded response goes through
 * config.responseBodyInterceptor with its request's path in PathRecorder.
 */
class ApiClient private constructor() {
    /**
     * Keyed by ApiConfig, which does not override equals, so entries match by instance: two
     * configs with the same host get separate Retrofits.
     */
    private val retrofits = HashMap<ApiConfig, Retrofit>()

    @Synchronized
    fun createRetrofit(config: ApiConfig): Retrofit {
        retrofits[config]?.takeIf { it.baseUrl().toString().trimEnd('/') == config.apiHost.trimEnd('/') }
            ?.let { return it }
        val client = OkHttpClient.Builder()
            .addInterceptor { chain ->
                PathRecorder.record(chain.request().url.encodedPath)
                chain.proceed(chain.request())
            }
            .addInterceptor(NetworkErrorInterceptor(config))
            .apply { if (config.noProxy) proxy(Proxy.NO_PROXY) }
            .build()
        return Retrofit.Builder()
            .baseUrl(config.apiHost)
            .client(client)
            .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
            .addConverterFactory(EnvelopeConverterFactory(config))
            .build()
            .also { retrofits[config] = it }
    }

    private class EnvelopeConverterFactory(private val config: ApiConfig) : Converter.Factory() {
        private val gson = GsonProvider.gson()
        private val json = "application/json;charset=utf-8".toMediaType()

        override fun requestBodyConverter(
            type: Type, parameterAnnotations: Array<out Annotation>,
            methodAnnotations: Array<out Annotation>, retrofit: Retrofit,
        ): Converter<*, RequestBody> = Converter<Any, RequestBody> { body ->
            val envelope = config.createBaseReq()
            envelope.busParam = body
            gson.toJson(envelope).toRequestBody(json)
        }

        override fun responseBodyConverter(
            type: Type, annotations: Array<out Annotation>, retrofit: Retrofit,
        ): Converter<ResponseBody, *> {
            val adapter = gson.getAdapter(TypeToken.get(type))
            // body.use closes the response even when parsing throws; the hook sees only BaseRsp
            // results, so a null decode skips it.
            return Converter<ResponseBody, Any?> { body ->
                body.use { adapter.fromJson(it.charStream()) }
                    .also { if (it is BaseRsp<*>) config.responseBodyInterceptor(it) }
            }
        }
    }

    companion object {
        private val instance = ApiClient()

        @JvmStatic
        fun getInstance(): ApiClient? = instance
    }
}
