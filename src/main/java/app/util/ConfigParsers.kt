/*
 * Turns comma-separated remote-config strings into maps and lists, splitting on an ASCII or
 * full-width comma, and map tokens on an ASCII or full-width colon. A blank string gives an empty
 * result; the map parsers drop tokens without exactly two parts.
 */
package app.util

// The remote-config value parsers.

fun parseStringIntMap(value: String): Map<String, Int> {
    return value.takeIf { it.isNotBlank() }
        ?.split(Regex("[,，]")) // 支持英文逗号和中文逗号
        ?.mapNotNull {
            val parts = it.split(Regex("[:：]"))
            if (parts.size == 2) {
                // A non-integer value pairs with null and is filtered out next: "a:1,b:x" gives
                // {a=1}; a repeated key keeps its last value.
                parts[0].trim() to parts[1].trim().toIntOrNull()
            } else null
        }
        ?.filter { it.second != null }
        ?.associate { it.first to it.second!! }
        ?: emptyMap()
}
/**
 * Values are kept as trimmed strings: "a: b,c" gives {a=b}.
 */
fun parseStringPairMap(value: String): Map<String, String> =
    value.takeIf(String::isNotBlank)
        ?.split(Regex("[,，]"))
        ?.mapNotNull { token ->
            token.split(Regex("[:：]"))
                .takeIf { it.size == 2 }
                ?.let { (f, s) -> f.trim() to s.trim() }
        }
        ?.toMap()
        .orEmpty()
fun parseIntList(value: String): List<Int> {
    return value.takeIf { it.isNotBlank() }
        ?.split(Regex("[,，]"))
        ?.mapNotNull { it.trim().toIntOrNull() }
        ?: emptyList()
}

/**
 * Tokens are neither trimmed nor dropped: "a, ,b" gives ["a", " ", "b"].
 */
fun splitCommaList(value: String): List<String> =
    value.takeIf(String::isNotBlank)?.split(Regex("[,，]")).orEmpty()

fun parseIntPairMap(value: String): Map<Int, Int> {
    return value.takeIf { it.isNotBlank() }
        ?.split(Regex("[,，]")) // 支持英文/中文逗号
        ?.mapNotNull {
            val parts = it.split(Regex("[:：]")) // 支持英文/中文冒号
            if (parts.size == 2) {
                val k = parts[0].trim().toIntOrNull()
                val v = parts[1].trim().toIntOrNull()
                // Both sides must be integers: "1:2,3:x" gives {1=2}.
                if (k != null && v != null) k to v else null
            } else null
        }
        ?.associate { it }
        ?: emptyMap()
}
