/*
 * Holds replaceable string encode and decode functions; encoding falls back to toString on error,
 * and decoding returns null until a decoder is set.
 */
package app.core

import java.lang.reflect.Type

object ValueCodec {
    /** 对象转字符串的编码器，可由外部替换，默认使用 toString。 */
    var encoder: (Any?) -> String = { it.toString() }

    /** 字符串解码器，可由外部替换，默认返回 null。 */
    var decoder: (jsonString: String?, clazz: Class<*>, type: Type?) -> Any? = { _, _, _ -> null }

    /** 使用 [encoder] 编码，失败时退回 toString。 */
    fun encode(o: Any?): String = try {
        encoder(o)
    } catch (_: Throwable) {
        // A null input yields "null".
        o.toString()
    }

    fun decode(jsonString: String?, clazz: Class<*>, type: Type? = null): Any? = decoder(jsonString, clazz, type)
}
