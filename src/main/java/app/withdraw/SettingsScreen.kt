/*
 * Builds the settings page as a scrolling column of rows, each wired to a small action object from
 * this package. User info comes from the global view model's LiveData, so the nickname and gender
 * subtitles recompose when it changes. Cache size, clearing status and history text live in
 * remembered MutableStates that the actions and coroutines write back into. The gender sheet, the
 * share sheet and a loading overlay sit outside the Scaffold and are toggled by remembered flags.
 * Avatar and gender changes call the account service, and their subscriptions go into the view
 * model's disposeBags.
 */
package app.withdraw

import android.graphics.BitmapFactory
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.livedata.observeAsState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.launch.AppSession
import app.ui.widgets.centerTitleTopBar
import app.ui.widgets.drawDivider
import app.ui.widgets.encodeBitmapToBase64
import app.ui.widgets.FullScreenLoadingDialog
import app.ui.widgets.rememberAvatarPicker
import app.ui.widgets.sectionItem
import app.ui.widgets.sectionLine
import app.ui.widgets.sectionSpace
import app.ui.widgets.ShareSheetView
import app.ui.widgets.showGenderSheet
import app.util.getAppName
import app.util.getGlobalVM
import com.miroto.base2.extentions.iOToMain
import com.miroto.dmiao.R
import com.miroto.newapi.cashback.gen.enums.UserSexType

@Composable
fun SettingsScreen() {
    val context = LocalContext.current
    val vm = context.getGlobalVM()
    val userInfo by vm.getUserInfoLiveData().observeAsState()
    // remember keeps only the first userInfo value here, and a null sex gives an empty string;
    // later userInfo changes don't update it, only the gender sheet does.
    var sexText by remember { mutableStateOf(userInfo?.userSex.formatSexType()) }
    val sexDialog = remember { mutableStateOf(false) }
    val shareDialog = remember { mutableStateOf(false) }
    // drives the full-screen loading dialog
    var shareLoading by remember { mutableStateOf(false) }

    // Runs with the picked image Uri. It decodes the image, encodes a 132x132 Base64 copy and
    // uploads it; a null stream, a failed decode or a failed encode returns early with no upload.
    val pickAvatar = rememberAvatarPicker { uri ->
        val bmp = context.contentResolver.openInputStream(uri)?.use { BitmapFactory.decodeStream(it) }
            ?: return@rememberAvatarPicker
        val base64 = encodeBitmapToBase64(bmp, 132, 132) ?: return@rememberAvatarPicker
        val disposable = AppSession.getAccountService().modifyUserHead(base64)
            .iOToMain()
            .subscribe(UploadHeadSuccessAction(vm, context), ShowUploadErrorAction)
        // The view model's disposeBags holds the subscription, so its lifetime follows the view
        // model rather than this composable.
        vm.disposeBags.add(disposable)
    }

    // The top bar's back button finishes the Activity through FinishActivityAction.
    Scaffold(topBar = {
        centerTitleTopBar("设置", true) { FinishActivityAction(context).invoke() }
    }, containerColor = colorResource(R.color.cF6F6F6_111111), content = { innerPadding ->
        Column(
            modifier = Modifier
                .padding(innerPadding)
                .fillMaxSize()
                .verticalScroll(rememberScrollState())
        ) {
            drawDivider(color = colorResource(R.color.cEAEAEA_444444))

            SimpleSectionButton("我的昵称", userInfo?.nickName ?: "", ModifyNickNameAction(context))
            sectionLine()
            // remember keeps one ShowSexDialogAction. Because sexDialog is also remembered, that
            // action always targets the same flag.
            SimpleSectionButton(
                "我的性别",
                userInfo?.userSex.formatSexType(),
                remember { ShowSexDialogAction(sexDialog) })
            sectionLine()
            SimpleSectionButton(
                "我的账户",
                onClick = ModifyAccountAction(context)
            )
            sectionLine()
            // Keyed on pickAvatar, so a new picker yields a new DelegateAction instead of one
            // holding a stale picker.
            SimpleSectionButton("修改头像", onClick = remember(pickAvatar) { DelegateAction(pickAvatar) })
            sectionSpace(10.dp)
            SimpleSectionButton(
                "我要反馈",
                onClick = OpenFeedbackAction(context)
            )
            sectionLine()
            SimpleSectionButton("分享App", onClick = remember { ShowShareDialogAction(shareDialog) })
            sectionLine()
            SimpleSectionButton("去评分", onClick = OpenRatingAction)
            sectionLine()
            // Starts with a calculating label that LoadCacheSizeCoroutine replaces.
            val cacheSizeText = remember { mutableStateOf("计算中...") }
            val clearing = remember { mutableStateOf(false) }
            // Keyed on Unit, so the size is measured once when this row enters the composition,
            // not on every recomposition.
            LaunchedEffect(Unit) {
                LoadCacheSizeCoroutine(context, cacheSizeText).invokeSuspend()
            }
            // A new ClearCacheAction is built on each recomposition. All of them share the
            // remembered clearing and cacheSizeText states, so the repeat-tap guard still holds
            // across recompositions.
            SimpleSectionButton(
                "清理缓存",
                cacheSizeText.value,
                onClick = ClearCacheAction(clearing, cacheSizeText, context))
            sectionLine()
            // Starts empty so the row has no subtitle; ClearHistoryCallback fills it on success.
            val historyText = remember { mutableStateOf("") }
            SimpleSectionButton("清理历史", historyText.value, onClick = remember { ClearHistoryAction(historyText) })
            sectionLine()
            SimpleSectionButton("关于" + getAppName(context), onClick = OpenAboutAction(context))
            sectionSpace(10.dp)
            SimpleSectionButton(
                "隐私设置", onClick = OpenPrivacySettingAction(context)
            )
            sectionLine()
            SimpleSectionButton(
                "隐私政策", onClick = OpenPrivacyPolicyAction(context)
            )
            sectionSpace(20.dp)
            // The logout row is a custom Box rather than SimpleSectionButton so that its red text
            // sits centered in a fixed 52dp bar.
            LogoutAction(vm, context)
                .let {
                Box(
                    modifier = Modifier
                        .fillMaxWidth()
                        .height(52.dp)
                        .background(colorResource(R.color.white_222222))
                        .clickable(onClick = it), contentAlignment = Alignment.Center
                ) { Text("退出登录", color = Color(0xFFFF3B30), fontSize = 14.sp) }
            }
        }
    })
    // shareLoading is set by ShareSheetView's onLoading callback.
    if (shareLoading) {
        FullScreenLoadingDialog()
    }
    // Choosing a gender updates the local text, closes the sheet, then sends parseSexType of the
    // choice. On success, UpdateSexCallback refreshes userInfo, which updates the gender row's
    // subtitle.
    showGenderSheet(sexDialog.value, { sexDialog.value = false }) {
        sexText = it
        sexDialog.value = false
        val disposable = AppSession.getAccountService().modifyUserSex(parseSexType(it))
            .iOToMain()
            .subscribe(UpdateSexCallback(vm), ShowSexUpdateErrorAction)
        vm.disposeBags.add(disposable)
    }

    // Dismissing closes the sheet, and so does the trailing lambda; onLoading toggles the
    // full-screen loading overlay above.
    ShareSheetView(
        visible = shareDialog.value,
        onDismiss = { shareDialog.value = false },
        onLoading = { shareLoading = it }
    ) { shareDialog.value = false }
}

/**
 * The whole row width is clickable, and the row is rendered through sectionItem; a null subTitle
 * shows as an empty string.
 */
@Composable
fun SimpleSectionButton(
    title: String,
    subTitle: String? = "",
    onClick: () -> Unit,
) {
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .clickable { onClick() },
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        sectionItem(title = title, subTitle = subTitle ?: "")
    }
}

/**
 * Maps the two named choices back to enum values; any other string, including formatSexType's
 * fallback label, becomes Unknown. Example: "女" gives Female.
 */
fun parseSexType(s: String): UserSexType {
    return when (s) {
        "男" -> UserSexType.Male
        "女" -> UserSexType.Female
        else -> UserSexType.Unknown
    }
}

/**
 * null, which also covers a missing userInfo at the call sites, gives an empty subtitle. Unknown
 * and any other value give the fallback label.
 */
fun UserSexType?.formatSexType(): String {
    return when (this) {
        null -> ""
        UserSexType.Male -> "男"
        UserSexType.Female -> "女"
        else -> "保密"
    }
}
