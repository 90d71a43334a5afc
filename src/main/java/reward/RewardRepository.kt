package reward

import com.miroto.newapi.cashback.gen.enums.RewardCategory
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow

/**
 * Events for the earn tab: a task another page asks it to open (the wallet's "go and do it"
 * button), and signals that its data changed elsewhere and must be reloaded.
 */
object RewardRepository {
    private val tasks = MutableSharedFlow<RewardCategory>(extraBufferCapacity = 1)
    private val refresh = MutableSharedFlow<Unit>(extraBufferCapacity = 1)

    suspend fun openTask(category: RewardCategory) = tasks.emit(category)

    fun taskRequests(): Flow<RewardCategory> = tasks

    fun refreshSignals(): Flow<Unit> = refresh

    fun requestRefresh() {
        refresh.tryEmit(Unit)
    }
}
