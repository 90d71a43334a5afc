package app.step

import android.content.Context

/**
 * One step of a start-up chain (LaunchChain, LaunchChainRunner): false stops the chain.
 */
interface LaunchStep {
    val name: String

    suspend fun execute(context: Context): Boolean
}
