package app.withdraw

import android.app.Activity
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.material3.Scaffold
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.unit.dp
import androidx.lifecycle.viewmodel.compose.viewModel
import app.ui.widgets.RefreshableList
import app.ui.widgets.centerTitleTopBar
import app.ui.withdraw.MessageItemView
import com.miroto.dmiao.R
import com.miroto.dmiao.activity.MyFeedbackActivity
import com.miroto.dmiao.viewmodel.MessageViewModel
import com.miroto.newapi.cashback.gen.enums.MessageCategory

@Composable
fun MessageScreen(
    model: MessageViewModel = viewModel()
) {
    val context = LocalContext.current
    Scaffold(
        topBar = {
            centerTitleTopBar(
                title = "我的消息",
                onBackClick = {
                    (context as? Activity)?.finish()
                }
            )
        },
        containerColor = colorResource(R.color.cF6F6F6_111111)
    ) { innerPadding ->
        RenderContent(model, innerPadding = innerPadding)
    }
}

@Composable
private fun RenderContent(model: MessageViewModel, innerPadding: PaddingValues) {
    val context = LocalContext.current
    val ui = model.uiState().collectAsState()
    var loadRequested by remember { mutableStateOf(false) }
    var hasLoaded by remember { mutableStateOf(false) }

    // Start the first load only once
    LaunchedEffect(Unit) {
        // loadRequested only becomes true after a load has been requested, which lets the effect
        // below tell a finished request from the initial idle state.
        if (!loadRequested) {
            model.loadMessages(true)
            loadRequested = true
        }
    }

    // Once a requested refresh has finished, mark the list as loaded
    LaunchedEffect(ui.value.isRefreshing) {
        // Keyed on isRefreshing, so this runs on first composition and again each time the flag
        // changes. Nothing here sets hasLoaded back to false, so once on it stays on while this
        // state is remembered.
        if (!ui.value.isRefreshing && loadRequested) {
            hasLoaded = true
        }
    }

    // onRefresh also sets loadRequested, but onRetry and onLoadMore do not.
    RefreshableList(
        modifier = Modifier
            .fillMaxSize()
            .padding(innerPadding)
            .padding(horizontal = 16.dp),
        items = ui.value.items,
        isRefreshing = ui.value.isRefreshing,
        isLoadingMore = ui.value.isLoadingMore,
        isError = ui.value.isError,
        canLoadMore = model.canLoadMore(),
        hasRequested = ui.value.hasRequested,
        onRefresh = { model.loadMessages(true); loadRequested = true },
        onLoadMore = { model.loadMessages(false) },
        onRetry = { model.loadMessages(true) }
    ) { item, _ ->
        // Only question-type messages open the feedback screen
        val isQuestion = item.msgType in listOf(
            MessageCategory.WithdrawQa,
            MessageCategory.AccountQa,
            MessageCategory.GoldQa
        )
        // A null text or creation time is shown as an empty string.
        MessageItemView(
            title = item.msgText ?: "",
            time = item.createdAt ?: "",
            modifier = if (isQuestion) {
                // The message's own category is passed to the feedback screen.
                Modifier.clickable { MyFeedbackActivity.Companion.start(context, item.msgType) }
            } else {
                Modifier
            }
        )
    }
}
