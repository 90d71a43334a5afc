/*
 * Returns the lowercase hexadecimal MD5 digest of the string's UTF-8 bytes. It returns an empty
 * string for null or empty input, or if MD5 is unavailable.
 */
package app.util2

import java.security.MessageDigest
import java.security.NoSuchAlgorithmException

object Md5Util {
    fun md5(message: String?): String {
        var hash = ""
        if (message.isNullOrEmpty()) {
            return hash
        }
        try {
            val digest = MessageDigest.getInstance("MD5")
            digest.update(message.toByteArray())
            val stringBuffer = StringBuffer()
            for (element in digest.digest()) {
                var i = element.toInt()
                // Kotlin bytes are signed, so a byte of -1 is shifted to 255 here and prints as
                // "ff".
                if (i < 0) {
                    i += 256
                }
                // Pads values below 16, so 10 becomes "0a" and every byte gives exactly two
                // characters.
                if (i < 16) {
                    stringBuffer.append("0")
                }
                stringBuffer.append(Integer.toHexString(i))
            }
            hash = stringBuffer.toString()
        } catch (e: NoSuchAlgorithmException) {
        }
        return hash
    }
}
