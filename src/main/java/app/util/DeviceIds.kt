/*
 * Keeps the device OAID and IMEI in SharedPrefDelegate properties and accepts only the first
 * non-blank value for each. It also offers a ×10000 scaling and today's date packed as a yyyyMMdd
 * number.
 */
package app.util

import app.core.SharedPrefDelegate
import java.util.Calendar

object DeviceIds {
    private var myOaid by SharedPrefDelegate({ "my_oaid" }, String::class.java, "")
    private var myImei by SharedPrefDelegate({ "my_imei" }, String::class.java, "")

    fun getOaid(): String {
        return myOaid
    }

    fun getImei(): String {
        return myImei
    }

    fun scaleToInt(value: Double): Int {
        // Truncates toward zero, so 1.23456 becomes 12345.
        return (value * 10000.0F).toInt()
    }

    /** 获取今日日期，返回格式 yyyyMMdd */
    fun getTodayDate(): Long {
        val currentTime = System.currentTimeMillis()
        val calendar = Calendar.getInstance().apply { timeInMillis = currentTime }
        // Calendar months start at 0, hence +1. Month 3, day 5 adds 305 to the year times 10000.
        return (calendar.get(Calendar.YEAR) * 10000
                + (calendar.get(Calendar.MONTH) + 1) * 100
                + calendar.get(Calendar.DAY_OF_MONTH)).toLong()
    }

    fun setOaid(oaid: String?) {
        if (oaid.isNullOrBlank()) return
        // Write-once: a stored non-blank value is never replaced.
        if (getOaid().isNotBlank()) return
        myOaid = oaid
    }

    fun setImei(imei: String?) {
        if (imei.isNullOrBlank()) return
        if (getImei().isNotBlank()) return
        myImei = imei
    }
}

/** Yuan to coins, as [DeviceIds.scaleToInt] counts them. */
fun Double.scaleToInt(): Int = DeviceIds.scaleToInt(this)
