/*
 * Shows the user's feedback history as a refreshable list of cards, with a badge on each entry
 * that is unread. The screen collects FeedbackViewModel.uiState and passes its list fields
 * straight to RefreshableList. It starts the first load when the screen appears. Three remembered
 * flags track whether a load was started, whether the first refresh has finished and whether a
 * reply lookup is running. Tapping an entry stores its id in the view model, shows a full-screen
 * loading dialog and calls requestReply. The callback then navigates to "FeedbackReply" only when
 * a reply exists.
 */
package app.withdraw

import android.app.Activity
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.*
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.runtime.*
import androidx.compose.runtime.collectAsState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.navigation.NavHostController
import app.ui.widgets.FullScreenLoadingDialog
import app.ui.widgets.RefreshableList
import app.ui.widgets.centerTitleTopBar
import app.util.popBackOrFinish
import com.miroto.dmiao.R
import com.miroto.dmiao.viewmodel.FeedbackViewModel
import com.miroto.newapi.cashback.gen.models.FeedbackItem

@Composable
fun FeedbackHistoryItem(
    feedback: FeedbackItem,
    onClick: () -> Unit
) {
    // The outer Box is 68dp tall and the Row is 60dp, so 8dp stay empty below each card as
    // spacing. TopEnd alignment pins both children to the top, which lets the badge overlap the
    // card.
    Box(
        modifier = Modifier
            .fillMaxWidth()
            .height(68.dp)
            .clickable { onClick() },
        contentAlignment = Alignment.TopEnd
    ) {
        // The padding comes before the background, so the rounded background covers only the lower
        // 52dp of the 60dp row, starting 8dp down.
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .height(60.dp)
                .padding(top = 8.dp)
                .background(
                    colorResource(R.color.white_222222),
                    RoundedCornerShape(13.dp)
                ),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            Image(
                painter = painterResource(id = R.mipmap.ic_feedback_question),
                contentDescription = null,
                modifier = Modifier.padding(start = 12.dp, end = 12.dp)
            )

            // Null content shows as empty text. weight(1f) gives the text all the width left after
            // the icon, and maxLines = 1 keeps longer feedback to a single line.
            Text(
                text = feedback.content ?: "",
                modifier = Modifier.weight(1f),
                color = colorResource(R.color.black_white),
                fontSize = 14.sp,
                maxLines = 1
            )
        }

        if (!feedback.isRead) {
            // The badge sits from 0 to 16dp at the top of the outer Box, so it straddles the
            // card's top edge at 8dp. The end padding comes before the background, which places
            // the 44dp badge 20dp in from the right.
            Box(
                modifier = Modifier
                    .padding(end = 20.dp)
                    .background(Color(0xFFFF3B30), RoundedCornerShape(6.dp))
                    .width(44.dp)
                    .height(16.dp),
                contentAlignment = Alignment.Center
            ) {
                // The 10sp line height is below the 11sp font size, which keeps the label's line
                // box tight inside the 16dp badge.
                Text(
                    text = "新回复",
                    color = Color.White,
                    fontSize = 11.sp,
                    style = TextStyle(lineHeight = 10.sp)
                )
            }
        }
    }
}

@Composable
fun FeedbackHistoryScreen(
    navController: NavHostController,
    vm: FeedbackViewModel,
) {
    // The back handler casts this context to Activity without a check, so the screen must be
    // hosted in an Activity.
    val context = LocalContext.current
    Scaffold(
        topBar = {
            centerTitleTopBar(
                "反馈历史",
                onBackClick = { popBackOrFinish(navController, context as Activity) })
        },
        containerColor = colorResource(R.color.cF6F6F6_111111)
    ) { innerPadding ->


        val state = vm.uiState.collectAsState()

        // Turns true once a load(true) has been started from this screen, either on entry or by
        // pull to refresh; retry does not set it.
        val isRequested = remember { mutableStateOf(false) }
        // Only ever set to true in this composable, and passed to RefreshableList as hasRequested.
        val isInitialized = remember { mutableStateOf(false) }
        // Covers the reply lookup started by an item tap and drives the full-screen dialog at the
        // end.
        val isLoading = remember { mutableStateOf(false) }
        // Runs when the screen enters composition. load(true) is the same call used for refresh
        // and retry, while load more uses load(false).
        LaunchedEffect(Unit) {
            if (!isRequested.value) {
                vm.load(true)
                isRequested.value = true
            }
        }

        // Restarts each time isRefreshing changes. For example, isRefreshing going from true to
        // false after the first load(true) sets isInitialized, and it stays set.
        LaunchedEffect(state.value.isRefreshing) {
            if (!state.value.isRefreshing && isRequested.value) {
                isInitialized.value = true
            }
        }


        // canLoadMore is read from the view model itself rather than from uiState. Only onRefresh
        // also marks isRequested.
        RefreshableList(
            modifier = Modifier
                .fillMaxSize()
                .padding(innerPadding)
                .padding(horizontal = 16.dp),
            items = state.value.items,
            isRefreshing = state.value.isRefreshing,
            isLoadingMore = state.value.isLoadingMore,
            isNoMore = state.value.isNoMore,
            canLoadMore = vm.canLoadMore,
            isError = state.value.isError,
            onRefresh = {
                vm.load(true)
                isRequested.value = true
            },
            onLoadMore = { vm.load(false) },
            onRetry = { vm.load(true) },
            hasRequested = isInitialized.value,
        ) { feedback, _ ->
            FeedbackHistoryItem(
                feedback = feedback,
                onClick = {
                    vm.selectedFeedbackId.longValue = feedback.id
                    isLoading.value = true
                    vm.requestReply(
                        onSuccess = { hasReply ->
                            isLoading.value = false
                            if (hasReply) {
                                // selectedFeedbackId is written before requestReply, which takes
                                // no id argument. onSuccess clears isLoading whatever hasReply is,
                                // and when there is no reply the screen stays where it is.
                                navController.navigate("FeedbackReply")
                            }
                        }
                    )
                }
            )
        }

        // Drawn after the list inside the Scaffold content, so it covers the list while a reply
        // lookup runs.
        if (isLoading.value) {
            FullScreenLoadingDialog()
        }
    }
}
