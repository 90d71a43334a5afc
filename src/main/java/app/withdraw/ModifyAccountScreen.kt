/*
 * Builds the account screen from the user info held in the global view model's LiveData. It shows
 * the user id with a button that copies it, and a row that leads to account cancellation. Each new
 * LiveData value recomposes the screen, so the subtitle and the copied text both follow the latest
 * id. Back closes the hosting Activity, and the cancellation row hands off to SecondMainActivity
 * instead of acting here.
 */
package app.withdraw

import android.app.Activity
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material3.IconButton
import androidx.compose.material3.Scaffold
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.livedata.observeAsState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.unit.dp
import app.ads.model.MainType
import app.core.ToastUtils
import app.ui.widgets.centerTitleTopBar
import app.ui.widgets.sectionItemLarge
import app.ui.widgets.sectionSpace
import app.util.getGlobalVM
import com.miroto.dmiao.R
import com.miroto.dmiao.activity.SecondMainActivity
import com.miroto.newapi.cashback.gen.models.UserBaseInfoRsp

@Composable
fun ModifyAccountScreen() {
    val context = LocalContext.current

    val userInfoLiveData = getGlobalVM(context).userInfoLiveData
    // observeAsState yields null until the LiveData holds a value, so rsp must be treated as
    // nullable.
    val rsp: UserBaseInfoRsp? by userInfoLiveData.observeAsState()
    // If either rsp or its id is null, the fallback makes the subtitle and the copied text empty
    // until user info arrives.
    val userId = rsp?.id?.toString() ?: ""

    // The content Column applies paddingValues so it does not sit under the top bar.
    Scaffold(
        containerColor = colorResource(id = R.color.cF6F6F6_111111),
        topBar = {
            centerTitleTopBar(
                title = "我的账户",
                showBackground = true,
                onBackClick = {
                    (context as? Activity)?.finish()
                }
            )
        },
    ) { paddingValues ->
        // 内容区域
        Column(
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start,
            modifier = Modifier
                .padding(paddingValues)
        ) {
            // 我的账号区域
            sectionSpace(8.dp)
            // The copy action uses the same userId captured in this composition, so it copies
            // exactly what the subtitle shows.
            sectionItemLarge(
                title = "我的账号",
                subTitle = userId,
                trailing = {
                    IconButton(
                        onClick = {
                            // 复制到剪贴板
                            val clipboard =
                                context.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
                            val clip = ClipData.newPlainText("user_id", userId)
                            clipboard.setPrimaryClip(clip)
                            ToastUtils.showToast("已复制到剪贴板")
                        },
                        modifier = Modifier
                            .padding(end = 12.dp)
                            .size(40.dp)
                    ) {
                        ModifyAccountScreenSingletons.copyTextContent()
                    }
                }
            )
            // 注销账户区域
            sectionSpace(16.dp)
            // The row is wrapped in a clickable full-width Column because sectionItemLarge gets no
            // click handler here, which makes the whole row tappable.
            Column(
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start,
                modifier = Modifier
                    .fillMaxWidth()
                    .clickable {
                        // Only navigation happens here; the cancellation step itself runs under
                        // MainType.UNSUBSCRIBE in SecondMainActivity.
                        SecondMainActivity.start(
                            context,
                            MainType.UNSUBSCRIBE
                        )
                    },
            ) {
                sectionItemLarge(
                    title = "注销账户",
                    subTitle = "注销后无法恢复，请谨慎操作",
                    trailing = ModifyAccountScreenSingletons.backIconContent
                )
            }
        }
    }
}
