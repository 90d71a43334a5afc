/*
 * Launch step that passes at once when a stored agreement time above zero exists; otherwise it
 * shows the agreement UI and suspends until the agree callback stores the current time and resumes
 * with true.
 */
package app.launch

import android.content.Context
import app.core.SharedPrefDelegate
import app.step.LaunchStep
import com.miroto.dmiao.activity.LauncherActivity
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlin.coroutines.resume

/**
 * 隐私协议弹窗：已记录同意时间则直接通过。
 * 未同意：在 LauncherActivity 中显示协议 UI，并设置同意回调，记录同意时间后继续启动链。
 */
object PrivacyAgreementStep : LaunchStep {

    override val name: String = "隐私协议弹窗"

    override suspend fun execute(context: Context): Boolean {
        var isAgreement by SharedPrefDelegate({ "IS_AGREEMENT" }, Long::class.java, 0L)
        val agreed = isAgreement > 0L
        if (agreed) return true
        // If the context is not a LauncherActivity, nothing is shown or set, and the coroutine
        // stays suspended until it is cancelled.
        return suspendCancellableCoroutine { cont ->
            (context as? LauncherActivity)?.showAgreement(true)
            (context as? LauncherActivity)?.getOnAgreeState()?.value = {
                isAgreement = System.currentTimeMillis()
                cont.resume(true)
            }
        }
    }
}
