/*
 * Wraps WeChat sign-in through ShareSDK, opens the app market, and adds small UI, window and
 * number helpers. Each login entry point drops the stored WeChat account and asks the SDK whether
 * the client is usable. It then hands off to an authorize function that shows loading, starts a
 * 3-second fallback to clear it, installs a listener and only then calls authorize. One path
 * passes the user's name, icon and id to GlobalVM.updateProfile and reports a Boolean; the other
 * returns the raw fields. The remaining helpers stand alone: gradient and layout-tracking
 * modifiers, keep-screen-on flags, and a one-shot coroutine resume guarded by a shared
 * AtomicBoolean.
 */
package app.util

import android.app.Activity
import android.app.Application
import android.content.Context
import android.graphics.RectF
import android.util.Log
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.drawWithCache
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.TileMode
import androidx.compose.ui.layout.boundsInWindow
import androidx.compose.ui.layout.onGloballyPositioned
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStoreOwner
import androidx.navigation.NavHostController
import app.core.SharedPrefDelegate
import app.core.ToastUtils
import app.analytics.AnalyticsTracker
import cn.sharesdk.framework.Platform
import cn.sharesdk.framework.PlatformActionListener
import cn.sharesdk.framework.ShareSDK
import cn.sharesdk.wechat.friends.Wechat
import com.miroto.base2.extentions.statusBarHeight
import com.miroto.base2.manager.ActivityStackManager
import com.miroto.dmiao.viewmodel.GlobalVM
import kotlinx.coroutines.CancellableContinuation
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import java.util.HashMap
import java.util.concurrent.atomic.AtomicBoolean
import kotlin.math.floor

/**
 * Long property read and written through SharedPrefDelegate under the key "app_market_comment",
 * with 0L as its default.
 */
var appMarketComment by SharedPrefDelegate({ "app_market_comment" }, Long::class.javaObjectType, 0L)

/**
 * Indexed directly by digit value, so position 3 holds the character for 3.
 */
private val chineseDigits = listOf("零", "一", "二", "三", "四", "五", "六", "七", "八", "九")

/**
 * Runs with the isClientValid result; when isValid is false it shows a toast and returns before
 * any loading state is set.
 */
fun authorizeAndSync(
    setLoading: (Boolean) -> Unit,
    scope: CoroutineScope,
    platform: Platform,
    globalVM: GlobalVM,
    callback: (Boolean) -> Unit,
    isValid: Boolean
) {
    if (!isValid) {
        ToastUtils.showToast("请先安装微信")
        return
    }
    setLoading(true)
    // 3 秒后自动关闭加载状态
    val job = scope.launch {
        // If no listener callback cancels this job first, loading is cleared after 3000 ms even
        // while authorization is still pending.
        delay(3000)
        setLoading(false)
    }
    // The listener must be installed before authorize() below, or the SDK's result would not reach
    // this code.
    platform.platformActionListener = object : PlatformActionListener {
        override fun onComplete(
            platform: Platform?,
            action: Int,
            res: HashMap<String, Any>?,
        ) {
            // With no platform there is no profile to read, so loading stops and callback is never
            // invoked.
            if (null == platform) {
                job.cancel()
                setLoading(false)
                return
            }
            val name = platform.db.userName
            val url = platform.db.userIcon
            val openid = platform.db.userId

            // Loading stays on until updateProfile reports back, unless the 3-second job has
            // already cleared it; the Boolean from updateProfile is passed straight through.
            globalVM.updateProfile(name, url, openid) { success -> // 调用 updateProfile 方法
                job.cancel()
                setLoading(false)
                callback(success) // 将结果传递给 lambda
            }
        }

        override fun onError(
            platform: Platform?,
            action: Int,
            throwable: Throwable?
        ) {
            job.cancel()
            setLoading(false)
            // A null throwable yields a null message passed to the toast.
            ToastUtils.showToast(throwable?.message)
        }

        override fun onCancel(
            platform: Platform?,
            action: Int
        ) {
            job.cancel()
            setLoading(false)
            ToastUtils.showToast("登录取消")
        }

    }
    platform.SSOSetting(false)
    platform.authorize()
}

fun loginWechatWithScope(
    scope: CoroutineScope,
    setLoading: (Boolean) -> Unit,
    callback: (nickname: String, avatar: String, openid: String) -> Unit,
) {
    val platform = ShareSDK.getPlatform(Wechat.NAME)
    // Dropping the stored account before authorizing makes each login go through authorization
    // again.
    platform.removeAccount(true)
    platform.isClientValid { isValid: Boolean ->
        authorizeWechat(setLoading, scope, platform, callback, isValid)
    }
}

/**
 * Differs from authorizeAndSync in that onComplete clears loading before the null check and hands
 * the raw name, icon and id to the caller with no profile update.
 */
fun authorizeWechat(
    setLoading: (Boolean) -> Unit,
    scope: CoroutineScope,
    platform: Platform,
    callback: (nickname: String, avatar: String, openid: String) -> Unit,
    isValid: Boolean
) {
    if (!isValid) {
        ToastUtils.showToast("请先安装微信")
        return
    }
    setLoading(true)
    // 3 秒后自动关闭加载状态
    val job = scope.launch {
        delay(3000)
        setLoading(false)
    }
    platform.platformActionListener = object : PlatformActionListener {
        override fun onComplete(
            platform: Platform?,
            action: Int,
            res: HashMap<String, Any>?,
        ) {
            job.cancel()
            setLoading(false)
            if (null == platform) return
            val name = platform.db.userName
            val url = platform.db.userIcon
            val openid = platform.db.userId
            callback(name, url, openid)
        }

        override fun onError(
            platform: Platform?,
            action: Int,
            throwable: Throwable?
        ) {
            job.cancel()
            setLoading(false)
            ToastUtils.showToast(throwable?.message)
        }

        override fun onCancel(
            platform: Platform?,
            action: Int
        ) {
            job.cancel()
            setLoading(false)
            ToastUtils.showToast("认证取消")
        }

    }
    platform.SSOSetting(false)
    platform.authorize()
}

fun goToAppMarket(
    isReward: Boolean,
    action: (() -> Unit)? = null
) {
    // Throws if there is no top activity in the stack.
    val activity = ActivityStackManager.getTopActivity()!!
    val intent = MarketIntents.buildMarketIntent(activity,activity.packageName)
    if (!MarketIntents.cannotResolve(activity,intent)) {
        activity.startActivity(intent)
        // action runs as soon as the market activity is started.
        if(isReward) {
            ToastUtils.showToast("必须5星好评，才能获得奖励！", 1)
            action?.invoke()
        }
    }else{
        ToastUtils.showToast("你还未安装应用市场。")
    }
}
/**
 * drawWithCache rebuilds the brushes only when size changes. For a 400x1000 area the diagonal runs
 * from (108, -30) to (400, 880), and Clamp extends the end colours past those points.
 */
fun Modifier.warmGradientBackground(): Modifier = this.then(
    Modifier.drawWithCache {
        val brush = Brush.linearGradient(
            listOf(
                Color(0x89FF4B00),
                Color(0x4AEBAA44),
                Color(0x00ffffff)
            ),
            Offset(size.width * 0.27f, size.height * -0.03f),
            Offset(size.width * 1f, size.height * 0.88f),
            TileMode.Clamp
        )
        val topBrush = Brush.verticalGradient(
            listOf(
                Color(0xFFC88500),
                Color(0xFF9D7526),
                Color(0xFFD29A2B),
                Color(0xFFA85D5D)
            )
        )
        // The opaque vertical gradient is painted first and the translucent diagonal is laid over
        // it, so the order sets the final look.
        onDrawBehind {
            drawRect(topBrush)
            drawRect(brush)
        }
    }

)

/**
 * Same diagonal overlay as warmGradientBackground; only the colours of the base vertical gradient
 * differ.
 */
fun Modifier.lightGradientBackground(): Modifier = this.then(
    Modifier.drawWithCache {
        val brush = Brush.linearGradient(
            listOf(
                Color(0x89FF4B00),
                Color(0x4AEBAA44),
                Color(0x00ffffff)
            ),
            Offset(size.width * 0.27f, size.height * -0.03f),
            Offset(size.width * 1f, size.height * 0.88f),
            TileMode.Clamp
        )
        val topBrush = Brush.verticalGradient(
            listOf(
                Color(0xFFFFEECD),
                Color(0xFFFFEBC3),
                Color(0xFFFFDA8F),
                Color(0xFFFFFFFF)
            )
        )
        onDrawBehind {
            drawRect(topBrush)
            drawRect(brush)
        }
    }

)

fun popBackOrFinish(navController: NavHostController, activity: Activity) {
    // A null previous entry means the current destination is the root of the back stack, so the
    // activity is closed instead.
    if (navController.previousBackStackEntry != null) {
        navController.popBackStack()
    } else {
        activity.finish()
    }
}
fun Int.chineseNumber(): String {
    // Only 0 to 9 map to characters; 10 gives "10" and -1 gives "-1".
    return if (this in 0..9) chineseDigits[this] else this.toString()
}
/**
 * NaN or infinite input throws NumberFormatException, because toBigDecimal cannot parse those
 * values.
 */
fun Double.floorTo2Decimals(): Double {
    val factor = 100.0
    // This floors toward negative infinity: 1.239 gives 1.23 and -1.231 gives -1.24. The product is
    // taken in decimal, so 0.29 gives 0.29, not 0.28 from a binary 28.999999999999996.
    return floor((this.toBigDecimal() * factor.toBigDecimal()).toDouble()) / factor
}
/**
 * onGloballyPositioned fires again whenever the layout position changes, so the same name can be
 * reported many times with window-relative, clipped bounds.
 */
fun Modifier.reportElementBounds(name: String): Modifier =
    this.onGloballyPositioned { coordinates ->
        val bounds = coordinates.boundsInWindow()
        AnalyticsTracker
            .trackBounds(name, RectF(bounds.left, bounds.top, bounds.right, bounds.bottom))
    }
fun Modifier.trackElementPosition(name: String): Modifier =
    this.onGloballyPositioned {
        AnalyticsTracker.trackPosition(name)
    }
fun getAppName(context: Context): String {
    val pm = context.packageManager
    val info = context.applicationInfo
    // loadLabel falls back to the package name when the app has no label.
    return info.loadLabel(pm).toString()
}

fun Window.isKeepScreenOn(): Boolean {
    // Infix `and` binds tighter than `!=`, so this tests (flags and FLAG_KEEP_SCREEN_ON) != 0;
    // null attributes count as 0 and give false.
    return (attributes?.flags ?: 0) and WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON != 0
}

/**
 * When window is null nothing happens; otherwise the flag is read back after adding it and the
 * result is logged.
 */
fun Activity.setKeepScreenOn() {
    window?.apply {
        addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        if (isKeepScreenOn()) {
            Log.d("KeepScreen", "✅ 当前处于常亮状态")
        } else {
            Log.d("KeepScreen", "⏸ 当前没有设置常亮")
        }
    }
}

fun Activity.clearKeepScreenOn() {
    window?.apply {
        clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        if (isKeepScreenOn()) {
            Log.d("KeepScreen", "✅ 当前处于常亮状态")
        } else {
            Log.d("KeepScreen", "⏸ 当前没有设置常亮")
        }
    }
}

/**
 * Fails if layoutParams is null or not a MarginLayoutParams.
 */
fun applyStatusBarTopMargin(view: View) {
    (view.layoutParams as ViewGroup.MarginLayoutParams).topMargin = statusBarHeight
}

// 仅首次调用时恢复协程
fun <T> CancellableContinuation<T>.resumeOnce(event: T, resumedFlag: AtomicBoolean) {
    // Every caller racing to resume one continuation must share the same flag. The first
    // compareAndSet wins, and any later event is dropped without error.
    if (resumedFlag.compareAndSet(false, true)) {
        this.resumeWith(Result.success(event))
    }
}

/**
 * The extension and this plain function compile to the same JVM signature, so the distinct JVM
 * name is required for both to exist.
 */
@JvmName("resumeOnceOf")
fun <T> resumeOnce(cont: CancellableContinuation<T>, event: T, resumedFlag: AtomicBoolean) =
    cont.resumeOnce(event, resumedFlag)

/**
 * Same start as loginWechatWithScope, but the result goes through authorizeAndSync so the profile
 * is saved via globalVM.
 */
fun loginWechatForVm(
    globalVM: GlobalVM,
    scope: CoroutineScope,
    setLoading: (Boolean) -> Unit,
    callback: (Boolean) -> Unit
) {
    val platform = ShareSDK.getPlatform(Wechat.NAME)
    platform.removeAccount(true)
    platform.isClientValid { isValid: Boolean ->
        authorizeAndSync(setLoading,scope, platform,globalVM,callback, isValid)
    }
}
