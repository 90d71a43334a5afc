/*
 * Top-level helpers for main-thread scheduling, string-keyed event bus wrappers, cached screen
 * metrics, conversion of SharedPreferences values and setting strings, count formatting and
 * ArrayMap builders. The posting helpers choose their path from the receiver's runtime type. A
 * lifecycle owner gets lifecycle-bound coroutines, a View uses its own post, and anything else
 * goes through app-wide main-thread scheduling. Bus senders and receivers must use the same action
 * string and payload class. Screen values are read once on first use and kept in file-level
 * fields.
 */
package com.miroto.base2.extentions

import app.core.AppScopes
import app.core.MainThreadUtils
import app.core.ValueCodec
import android.content.Context
import android.content.SharedPreferences
import android.util.DisplayMetrics
import android.view.View
import android.view.WindowManager
import androidx.annotation.Keep
import androidx.collection.ArrayMap
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.Observer
import androidx.lifecycle.lifecycleScope
import com.miroto.base2.bus.LiveEventBus
import com.miroto.base2.manager.ActivityStackManager
import kotlinx.coroutines.launch
import java.lang.reflect.Type
import kotlin.Pair

// ---------------- View 主线程 ----------------

/** 在主线程执行 runnable，兼容 LifecycleOwner / View / 其他对象 */
@Keep
fun Any?.post(runnable: () -> Unit) {
    // Smart casts make these calls resolve to the LifecycleOwner extension and to View's member
    // post rather than back to this function, so no recursion occurs.
    if (this is LifecycleOwner) {
        this.post(runnable)
    } else if (this is View) {
        this.post(runnable)
    } else {
        MainThreadUtils.runOnMain { runnable() }
    }
}

/** 延迟同理，兼容 LifecycleOwner / View / 其他对象 */
@Keep
fun Any?.postDelayed(delay: Long, runnable: () -> Unit) {
    if (this is LifecycleOwner) {
        this.postDelayed(delay, runnable)
    } else if (this is View) {
        // View's member takes the Runnable first and the delay second, the reverse of this
        // function's parameter order.
        this.postDelayed(runnable, delay)
    } else {
        AppScopes.launchOnMain {
            kotlinx.coroutines.delay(delay)
            runnable()
        }
    }
}

/** LifecycleOwner 上的主线程执行：在其 lifecycleScope 里运行，销毁后不再执行 */
fun LifecycleOwner.post(runnable: () -> Unit) {
    lifecycleScope.launch { runnable() }
}

fun LifecycleOwner.postDelayed(delay: Long, runnable: () -> Unit) {
    lifecycleScope.launch {
        kotlinx.coroutines.delay(delay)
        runnable()
    }
}

/** 延迟执行 Runnable，转交给函数版本处理 */
@Keep
fun Any?.postDelayed(delay: Long, runnable: Runnable) {
    postDelayed(delay) { runnable.run() }
}

// ---------------- LiveEventBus 广播 ----------------

/** 注册无参回调的广播 */
@Keep
fun registerLocalBroadcast(
    action: String,
    callback: () -> Unit
): Observer<*> {
    // Registers with payload type Any and discards the payload, so the callback fires with no
    // data, for example on the action-name string posted by the parameterless sendLocalBroadcast.
    return registerLocalBroadcast<Any>(action) { callback() }
}

/** 注册带回调函数的广播 */
@Keep
inline fun <reified T : Any> registerLocalBroadcast(
    action: String,
    noinline callback: (T) -> Unit
): Observer<*> {
    // The returned observer is the handle that unregisterReceiver(action, observer) needs to
    // remove this one callback while leaving others on the same action.
    val observer = Observer(callback)
    LiveEventBus.get().with(action, T::class.java).observe(observer)
    return observer
}

/** 注册带参数类型的广播 */
@Keep
fun <T> registerLocalBroadcast(
    action: String,
    type: Class<T>,
    callback: (T) -> Unit
): Observer<*> {
    val observer = Observer(callback)
    LiveEventBus.get().with(action, type).observe(observer)
    return observer
}

/** 反注册 */
@Keep
fun unregisterReceiver(action: String, observer: Observer<*>) {
    LiveEventBus.get().with(action).removeObserver(observer)
}

/** 发送一个指定名字的消息 */
@Keep
fun Any?.sendLocalBroadcast(action: String) {
    // The payload is the action string itself, so receivers of this message get a String.
    LiveEventBus.get().with(action).post(action)
}

/** 发送广播 */
@Keep
inline fun <reified T : Any> sendLocalBroadcast(action: String, data: T?) {
    // A null payload sends nothing, so receivers are never called with null.
    if (data == null) return
    LiveEventBus.get().with(action, T::class.java).post(data)
}

/** 发送带参数类型的广播 */
@Keep
fun <T> sendLocalBroadcast(
    action: String,
    data: T?,
    type: Class<T>
) {
    if (data == null) return
    LiveEventBus.get().with(action, type).post(data)
}

/** 反注册某个消息 */
fun unregisterReceiver(action: String) {
    LiveEventBus.get().with(action).clear()
}

/** 反注册某个类型的消息 */
fun unregisterReceiver(action: String, type: Class<*>) {
    LiveEventBus.get().with(action, type).clear()
}

// ---------------- 尺寸 / 数学 / 设置 ----------------

/** 缓存的屏幕参数，为 0 时表示尚未获取 */
private var cachedScreenWidth = 0
private var cachedDensity = 0f
private var cachedStatusBarHeight = 0

/** 屏幕密度 */
@get:Keep
val density: Float
    get() {
        // A zero cache means the value has not been read yet. It is filled from the default
        // display on first access and never refreshed.
        if (cachedDensity == 0f) {
            val dm = DisplayMetrics()
            val manager = ActivityStackManager.getApplication()
                .getSystemService(Context.WINDOW_SERVICE) as WindowManager
            manager.defaultDisplay.getMetrics(dm)
            cachedDensity = dm.density
        }
        return cachedDensity
    }

/** 屏幕宽度（像素） */
@get:Keep
val screenWidth: Int
    get() {
        // The width is taken in whatever orientation is current on the first call and stays fixed
        // afterwards, even if the screen rotates.
        if (cachedScreenWidth == 0) {
            val dm = DisplayMetrics()
            val manager = ActivityStackManager.getApplication()
                .getSystemService(Context.WINDOW_SERVICE) as WindowManager
            manager.defaultDisplay.getMetrics(dm)
            cachedScreenWidth = dm.widthPixels
        }
        return cachedScreenWidth
    }

/** dp 转 px */
fun dp(dp: Float): Int =
    (dp * ActivityStackManager.getApplication().resources.displayMetrics.density + 0.5f).toInt()

/**
 * Delegates to dp, which reads density from resources on every call instead of using the cache and
 * adds 0.5 before truncating. For example, 10 at density 2.75 gives 27.5 + 0.5 = 28.
 */
fun dpToPx(value: Number): Int = dp(value.toFloat())

fun Float.dpToPx(): Int = dp(this)

/** 状态栏高度 */
@get:Keep
val statusBarHeight: Int
    get() {
        if (cachedStatusBarHeight == 0) {
            try {
                val res = ActivityStackManager.getApplicationContext().getResources()
                val resourceId = res.getIdentifier("status_bar_height", "dimen", "android")
                // getIdentifier returns 0 when the dimen is absent, and getDimensionPixelSize then
                // throws. The catch leaves the cache at 0, so the lookup is retried on the next
                // access.
                cachedStatusBarHeight = res.getDimensionPixelSize(resourceId)
            } catch (ignored: Throwable) {
            }
        }
        return cachedStatusBarHeight
    }

/**
 * 将设置字符串解析为对象
 *
 * @param setting 设置值
 * @return 解析得到的对象，设置值为空时返回 null
 */
fun getSetting(setting: String, classOfT: Class<*>): Any? {
    // An empty string is treated as no stored setting, which matches what toSettingString produces
    // for null.
    if (setting.isEmpty()) {
        return null
    }
    return ValueCodec.decode(setting, classOfT)
}

/**
 * 将对象转换为设置字符串
 *
 * @param value 对象值
 * @return 转换后的字符串，对象为空时返回空串
 */
fun toSettingString(value: Any?): String {
    return if (value == null) "" else ValueCodec.encode(value)
}

/**
 * 读取 SharedPreferences：按默认值的类型读基本类型；其他类型存为字符串，经 ValueCodec 解码，
 * 没有存值或解码为 null 时返回默认值。
 */
fun getSpValue(key: String, default: Any, clazz: Class<*>, prefs: SharedPreferences, type: Type?): Any? {
    // The default's runtime type picks the getter, so clazz and type matter only for non-primitive
    // defaults. A Double default, for example, goes through ValueCodec.
    return when (default) {
        is String -> prefs.getString(key, default)
        is Int -> prefs.getInt(key, default)
        is Long -> prefs.getLong(key, default)
        is Boolean -> prefs.getBoolean(key, default)
        is Float -> prefs.getFloat(key, default)
        else -> prefs.getString(key, null)?.let { ValueCodec.decode(it, clazz, type) } ?: default
    }
}

/** 写入 SharedPreferences，基本类型原样保存，其他类型经 ValueCodec 编码为字符串 */
fun putSpValue(key: String, value: Any, prefs: SharedPreferences) {
    val editor = prefs.edit()
    // The branches mirror getSpValue. A value saved here as Int must be read back with an Int
    // default, because Android's typed getters throw ClassCastException when the stored type
    // differs.
    when (value) {
        is String -> editor.putString(key, value)
        is Int -> editor.putInt(key, value)
        is Long -> editor.putLong(key, value)
        is Boolean -> editor.putBoolean(key, value)
        is Float -> editor.putFloat(key, value)
        else -> editor.putString(key, ValueCodec.encode(value))
    }
    // apply updates the in-memory values at once and writes to disk asynchronously without
    // reporting failure.
    editor.apply()
}

// ---------------- 格式 / 集合 ----------------

/** 格式化数量：满一万时以 w 为单位并保留一位小数，否则直接显示 */
fun formatCount(number: Number): String {
    val count = number.toLong()
    // For example, 12345 gives 1.2345, which formats to 1.2 and shows as 1.2w. 10000 formats to
    // 1.0, the suffix is stripped and it shows as 1w. 99960 rounds to 10.0 and shows as 10w.
    return if (count >= 10000L) {
        String.format("%.1f", count / 10000.0).removeSuffix(".0") + "w"
    } else {
        count.toString()
    }
}

/** map2: Pair 转 ArrayMap */
fun <T, V> arrayMapOf(vararg pairs: Pair<T, V>): ArrayMap<T, V> {
    val size = pairs.size
    // Sizes up to 2 get one spare slot, and larger sizes get a third more room, so 6 pairs give
    // capacity 8. From 2^30 upward the capacity is Int.MAX_VALUE.
    val capacity = when {
        size in 0..2 -> size + 1
        size in 3 until 1073741824 -> size + size / 3
        else -> Int.MAX_VALUE
    }
    val all = ArrayMap<T, V>(capacity)
    // Pairs are inserted in order, so a repeated key keeps its last value.
    all.putAll(pairs)
    return all
}

/** map: 新建 ArrayMap */
fun <T, V> arrayMapOf(): ArrayMap<T, V> = ArrayMap()

fun <T, V> newArrayMap(): ArrayMap<T, V> = arrayMapOf()

/** 调试日志 */
fun log(msg: String) {
    Log.debug(msg)
}
