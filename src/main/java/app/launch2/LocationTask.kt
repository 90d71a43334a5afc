/*
 * Launch step that, when remote config turns it on, looks up location from the device IP over HTTP
 * and reports it through the global view model. Otherwise it returns true at once. When enabled,
 * the coroutine suspends on an asynchronous OkHttp call. A parsed "success" status goes to
 * uploadIpInfo. Network failure, a blank body, another status or a parse exception each go to
 * askServerInsertIpInfo. The coroutine resumes with true when the chosen view model callback runs,
 * so every completed path returns true.
 */
package app.launch2

import android.content.Context
import android.util.Log
import app.step.LaunchStep
import app.launch.RemoteConfig
import app.launch.ServerConfig
import app.util.getGlobalVM
import com.google.gson.Gson
import com.miroto.newapi.cashback.gen.models.IpApiData
import java.io.IOException
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlin.coroutines.resume
import okhttp3.Call
import okhttp3.Callback
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response

object LocationTask : LaunchStep {
    override val name = "根据IP获取位置信息"

    override suspend fun execute(context: Context): Boolean {
        // A null config result is treated as false, so the lookup is skipped and the step reports
        // true.
        val configValue = RemoteConfig.isGetLocationByYourself() ?: false
        val vm = context.getGlobalVM()
        return if (!configValue) {
            true
        } else {
            suspendCancellableCoroutine { cont ->
                val request = Request.Builder()
                    .url(ServerConfig.ipLocationUrl)
                    .build()

                // A new client is built on each run. callTimeout bounds the whole call, connect
                // through body read, to 3 seconds. A timeout arrives in onFailure.
                val client = OkHttpClient.Builder()
                    .callTimeout(3, TimeUnit.SECONDS)
                    .build()

                // enqueue delivers onFailure and onResponse on an OkHttp background thread, not on
                // the caller's thread.
                client.newCall(request).enqueue(object : Callback {
                    override fun onFailure(call: Call, e: IOException) {
                        Log.e("GetLocationByIp", "请求失败: ${e.message}")
                        vm.askServerInsertIpInfo {
                            // The isActive guard skips resume when the coroutine was already
                            // cancelled or resumed.
                            if (cont.isActive) cont.resume(true)
                        }
                    }

                    override fun onResponse(call: Call, response: Response) {
                        // string() reads the whole body. A null or blank body falls back to
                        // askServerInsertIpInfo.
                        val json = response.body?.string()
                        if (!json.isNullOrBlank()) { // 检查body内容是否为空
                            try {
                                // Malformed JSON makes Gson throw, which lands in the catch below
                                // and takes the askServerInsertIpInfo path.
                                val ipData = Gson().fromJson(json, IpApiData::class.java)

                                // Only a "success" status leads to uploadIpInfo. Any other status
                                // takes the askServerInsertIpInfo path.
                                if (ipData.status == "success") {
                                    val result = "${ipData.country}, ${ipData.regionName}, ${ipData.city}, ${ipData.isp} (${ipData.query})"
                                    Log.d("GetLocationByIp", "解析成功：$result")
                                    vm.uploadIpInfo(ipData) {
                                        if (cont.isActive) cont.resume(true)
                                    }
                                } else {
                                    Log.w("GetLocationByIp", "IP定位失败：$json")

                                    vm.askServerInsertIpInfo {
                                        if (cont.isActive) cont.resume(true)
                                    }
                                }
                            } catch (e: Exception) {
                                // Anything thrown from the try block is caught here, including
                                // errors raised synchronously by uploadIpInfo, not only parse
                                // errors.
                                Log.e("GetLocationByIp", "JSON解析异常: ${e.message}")
                                vm.askServerInsertIpInfo {
                                    if (cont.isActive) cont.resume(true)
                                }
                            }
                        } else {
                            Log.w("GetLocationByIp", "响应体为空")
                            vm.askServerInsertIpInfo {
                                if (cont.isActive) cont.resume(true)
                            }
                        }
                    }
                })
            }
        }

    }
}
