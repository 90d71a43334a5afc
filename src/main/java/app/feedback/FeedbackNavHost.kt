/*
 * Builds a Compose navigation graph of three feedback routes that all share one FeedbackViewModel
 * and one NavController. A nullable initial category, which parseCategory can produce from a
 * string, does two things: it presets the view model's category index and it moves the start
 * destination from the Feedback route to the history route.
 */
package app.feedback

import androidx.compose.runtime.Composable
import androidx.lifecycle.viewmodel.compose.LocalViewModelStoreOwner
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.navigation.compose.NavHost
import androidx.navigation.compose.composable
import androidx.navigation.compose.rememberNavController
import app.withdraw.FeedbackHistoryScreen
import app.withdraw.FeedbackScreen
import app.withdraw.feedbackReplyScreen
import com.miroto.dmiao.viewmodel.FeedbackViewModel
import com.miroto.dmiao.viewmodel.GlobalVM
import com.miroto.newapi.cashback.gen.enums.MessageCategory

private const val R_SCREEN_FEEDBACK = "Feedback"
private const val R_SCREEN_FEEDBACK_HISTORY = "FeedbackHistory"
private const val R_SCREEN_FEEDBACK_REPLY = "FeedbackReply"

/**
 * Returns null for null input or any name that does not exactly match an enum constant, because
 * valueOf is case-sensitive; "GoldQa" gives GoldQa, while "goldqa" gives null.
 */
fun parseCategory(value: String?): MessageCategory? = value?.let {
    try {
        MessageCategory.valueOf(it)
    } catch (e: IllegalArgumentException) {
        null
    }
}

@Composable
fun FeedbackNavHost(
    vm: GlobalVM,
    initialCategory: MessageCategory?,
) {
    val navController = rememberNavController()
    val owner = LocalViewModelStoreOwner.current
        ?: error("No ViewModelStoreOwner was provided via LocalViewModelStoreOwner")
    // Taking the owner from the ambient scope means every destination below receives this same
    // instance, not one per back-stack entry.
    val feedbackViewModel: FeedbackViewModel = viewModel(viewModelStoreOwner = owner)

    // Map the initial category to its index in the view model
    if (initialCategory != null) {
        // GoldQa maps to 0, WithdrawQa to 1, and every other category to 2.
        when (initialCategory) {
            MessageCategory.GoldQa -> feedbackViewModel.categoryIndex().intValue = 0
            MessageCategory.WithdrawQa -> feedbackViewModel.categoryIndex().intValue = 1
            else -> feedbackViewModel.categoryIndex().intValue = 2
        }
    }

    // A known category opens the history route directly; without one, navigation begins at the
    // Feedback route.
    val startDestination = if (initialCategory != null) {
        R_SCREEN_FEEDBACK_HISTORY
    } else {
        R_SCREEN_FEEDBACK
    }

    NavHost(
        navController = navController,
        startDestination = startDestination,
    ) {
        composable(R_SCREEN_FEEDBACK) { FeedbackScreen(navController, feedbackViewModel) }
        composable(R_SCREEN_FEEDBACK_HISTORY) { FeedbackHistoryScreen(navController, feedbackViewModel) }
        composable(R_SCREEN_FEEDBACK_REPLY) { feedbackReplyScreen(navController, feedbackViewModel) }
    }
}
