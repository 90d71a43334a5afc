/*
 * Captures BaseRsp<*> as a concrete generic type for Gson serialization.
 */
package network.interceptor

import com.google.gson.reflect.TypeToken
import com.miroto.newapi.cashback.gen.models.BaseRsp

class BaseRspTypeToken : TypeToken<BaseRsp<*>>()
