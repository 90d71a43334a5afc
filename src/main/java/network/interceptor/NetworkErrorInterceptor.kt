/*
 * Turns network failures into HTTP 200 responses whose JSON body is a BaseRsp carrying an error
 * code and message. Before sending, a false result from the config's network check returns a built
 * response and sends nothing. After sending, any unsuccessful status has its body replaced.
 * toJsonBody serializes through BaseRspTypeToken so Gson sees the wildcard generic type. Callers
 * must read the body's code, not the HTTP status, to detect errors.
 */
package network.interceptor

import app.util2.GsonProvider
import com.miroto.newapi.cashback.gen.enums.BaseRspCode
import com.miroto.newapi.cashback.gen.models.BaseRsp
import net.config.ApiConfig
import okhttp3.Interceptor
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.Protocol
import okhttp3.Response
import okhttp3.ResponseBody.Companion.toResponseBody

class NetworkErrorInterceptor(private val config: ApiConfig) :
    Interceptor {
    private val contentType = "application/json;charset=utf-8"
    fun toJsonBody(code: BaseRspCode, message: String): String {
        // Only code and message vary, and the remaining fields are always false, two empty strings
        // and null.
        val baseRsp = BaseRsp<Any>(code.value, message, false, "", "", null)
        val type = BaseRspTypeToken().type
        return GsonProvider.gson().toJson(baseRsp, type)
    }

    override fun intercept(chain: Interceptor.Chain): Response {
        // Checked on every call before chain.proceed, so an unavailable network never reaches the
        // server.
        if (!config.checkNetWork.invoke()) {
            return Response.Builder()
                .code(200)
                .protocol(Protocol.HTTP_2)
                .message("Network is not available")
                .body(
                    toJsonBody(
                        BaseRspCode.NetWorkUnavailable,
                        "网络不可用"
                    ).toResponseBody(
                        contentType.toMediaTypeOrNull()
                    )
                )
                .request(chain.request())
                .build()
        }
        var response = chain.proceed(chain.request())
        if (!response.isSuccessful) {
            // Every non-2xx status maps to NotFound and only the message text differs. For
            // example, 403 falls to the else branch with "403" prefixed to its message.
            val json = when (response.code) {
                404 -> {
                    toJsonBody(
                        BaseRspCode.NotFound,
                        "404服务器未找到"
                    )
                }

                500 -> {
                    toJsonBody(
                        BaseRspCode.NotFound,
                        "500服务器异常"
                    )
                }

                502 -> {
                    toJsonBody(
                        BaseRspCode.NotFound,
                        "502服务器网关错误"
                    )
                }

                else -> {
                    toJsonBody(
                        BaseRspCode.NotFound,
                        "${response.code}其他错误码"
                    )
                }
            }
            // The original body is closed before it is replaced so its resources are released.
            // newBuilder keeps the headers and status message, changing only the code and body.
            response.body?.close()
            response = response.newBuilder()
                .code(200)
                .body(
                    json.toResponseBody(
                        contentType.toMediaTypeOrNull()
                    )
                )
                .build()
        }
        return response
    }
}
