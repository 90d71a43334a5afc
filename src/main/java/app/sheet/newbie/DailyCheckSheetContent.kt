/*
 * Shows a daily check-in sheet once reward data arrives: an effect asks the reward view model for
 * the prize list and keeps it in local state, and the view is drawn only while that list is
 * non-null. Dismiss and check-in both clear the list, close the sheet and call onFinished.
 */
package app.sheet.newbie

import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.lifecycle.viewmodel.compose.viewModel

import app.ads.model.AdEvent
import app.state.SheetState
import app.ui.widgets.DailyCheckSheetView
import com.miroto.newapi.cashback.gen.models.CommonPrizeInfo
import com.miroto.dmiao.viewmodel.GlobalVM
import com.miroto.dmiao.viewmodel.RewardViewModel
import com.miroto.dmiao.viewmodel.factory.RewardViewModelFactory

@Composable
fun DailyCheckSheetContent(
    sheet: AdEvent.Closed,
    globalVM: GlobalVM,
    sheetState: SheetState,
    onFinished: (() -> Unit)?
) {

    // Null means there is nothing to show yet, or the sheet was already handled, so the view stays
    // hidden.
    var rewardList by remember { mutableStateOf<List<CommonPrizeInfo>?>(null) }
    val rewardViewModel: RewardViewModel =
        viewModel(factory = RewardViewModelFactory(globalVM))
    // Reload the daily check data whenever a new sheet is shown
    LaunchedEffect(sheet) {
        rewardViewModel.loadDailyCheckInfo({ list ->
            rewardList = list
        }, onFinished)
    }
    rewardList?.let { list ->
        DailyCheckSheetView(
            list = list,
            onDismiss = {
                rewardList = null
                sheetState.dismiss()
                onFinished?.invoke()
            },
            onCheckIn = {
                rewardViewModel.signIn(true)
                rewardList = null
                sheetState.dismiss()
                onFinished?.invoke()
            }
        )
    }
}
