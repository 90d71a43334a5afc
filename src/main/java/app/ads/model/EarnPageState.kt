package app.ads.model

import com.miroto.newapi.cashback.gen.models.EarnCenterTaskInfo

/**
 * What the earn tab shows: nothing yet, loading, the task list, or an error message.
 */
sealed class EarnPageState {
    object Idle : EarnPageState()
    object Loading : EarnPageState()
    class Success(val tasks: List<EarnCenterTaskInfo>) : EarnPageState()
    class Error(val msg: String) : EarnPageState()
}
