/*
 * Shows a bottom sheet of share targets and runs the share the user taps. ShareSheetView fills a
 * remembered list from createShareItems once the sheet opens, and each ShareItemView tile calls
 * its model's action when tapped. Four tiles go through shareItem to shareToPlatform. That
 * function checks the client, builds ShareSDK parameters from the drama or from prefixed keys in
 * the session's otherInfoSetting, and reports back through onLoading and onSuccess from the SDK
 * listener. The fifth tile sends a title and link to the system chooser.
 */
package app.ui.widgets

import android.content.Context
import android.content.Intent
import androidx.compose.foundation.Image
import androidx.compose.foundation.clickable
import androidx.compose.foundation.isSystemInDarkTheme
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.ModalBottomSheet
import androidx.compose.material3.Text
import androidx.compose.material3.rememberModalBottomSheetState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.ads.model.CommonDrama
import app.core.ToastUtils
import app.launch.AppSession
import cn.sharesdk.framework.Platform
import cn.sharesdk.framework.PlatformActionListener
import cn.sharesdk.framework.ShareSDK
import com.miroto.dmiao.R
import java.util.HashMap
import kotlinx.coroutines.launch

/**
 * One tile is a 76dp column with the icon at the top and the title pushed to the bottom by the
 * weighted spacer. The clip comes before clickable, so the touch ripple stays inside the rounded
 * corners.
 */
@Composable
fun ShareItemView(model: ShareModel) {

  Box(
    Modifier
      .clip(RoundedCornerShape(12.dp))
      .clickable { model.action() }
  ) {

    Column(
      modifier = Modifier
        .height(76.dp)
        .padding(6.dp),
      horizontalAlignment = Alignment.CenterHorizontally
    ) {
      Image(
        painter = painterResource(model.imgRes),
        contentDescription = model.title,
        modifier = Modifier.size(40.dp)
      )

      //填充fillMaxHeight，使图片在上端
      Spacer(Modifier.weight(1f))

      Text(
        text = model.title,
        color = colorResource(R.color.c3C3C43_8A8A8E),
        fontSize = 12.sp
      )
    }

  }
}


@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun ShareSheetView(
  drama: CommonDrama? = null,
  visible: Boolean,
  onDismiss: () -> Unit,
  onLoading: (Boolean) -> Unit,
  onSuccess: () -> Unit
) {

  val isDarkTheme = isSystemInDarkTheme()
  val context = LocalContext.current
  // The list is remembered outside the visible check, so it survives while the sheet is closed; it
  // is cleared and refilled each time the sheet opens.
  val shareItems = remember { mutableStateListOf<ShareModel>() }

  // Skipping the partial state makes the sheet open straight to full height, which suits the fixed
  // 163dp content.
  val sheetState = rememberModalBottomSheetState(skipPartiallyExpanded = true)
  val scope = rememberCoroutineScope()

  if (visible) {
    ModalBottomSheet(
      onDismissRequest = {
        scope.launch {
          // The hide animation finishes before onDismiss runs. If the caller set visible to false
          // first, the sheet would leave composition without its closing animation.
          sheetState.hide()
          onDismiss()
        }
      },
      sheetState = sheetState,
      shape = RoundedCornerShape(topStart = 12.dp, topEnd = 12.dp),
      containerColor = colorResource(R.color.white_222222),
      scrimColor = Color.Black.copy(if (isDarkTheme) 0.9f else 0.4f)
    ) {

      Column(
        modifier = Modifier
          .fillMaxWidth()
          .height(163.dp)
          .padding(top = 12.dp),
        horizontalAlignment = Alignment.CenterHorizontally
      ) {

        Text(
          text = "分享给朋友",
          color = colorResource(R.color.c3C3C43_8A8A8E),
          fontSize = 14.sp
        )

        //垂直占位添加间距
        Spacer(Modifier.height(20.dp))

        //content
        Row(
          modifier = Modifier.fillMaxWidth(),
          horizontalArrangement = Arrangement.SpaceEvenly,
          verticalAlignment = Alignment.Top
        ) {
          // The row is empty on the first frame after opening, until the LaunchedEffect below
          // fills the list and triggers a recomposition.
          shareItems.forEach { e ->
            ShareItemView(model = e)
          }
        }
      }

      // The key is Unit, but the effect sits inside the sheet content, so it runs each time the
      // sheet enters composition, that is, each time visible turns true. Clearing first keeps a
      // reopened sheet from showing ten tiles.
      LaunchedEffect(Unit) {
        shareItems.clear()
        // The tile actions capture the callbacks current at opening and keep them until the sheet
        // is reopened.
        shareItems.addAll(createShareItems(drama, context, onLoading, onSuccess))
      }

    }
  }
}


/**
 * Forwards its arguments unchanged to shareToPlatform.
 */
fun shareItem(
  onLoading: (Boolean) -> Unit,
  drama: CommonDrama?,
  onSuccess: () -> Unit,
  platformName: String,
  prefix: String
) {
  shareToPlatform(onLoading, drama, onSuccess, platformName, prefix)
}

fun createShareItems(
  drama: CommonDrama?,
  context: Context,
  onLoading: (Boolean) -> Unit,
  onSuccess: () -> Unit
): List<ShareModel> {
  return arrayListOf<ShareModel>().also { items ->
    items.add(
      ShareModel(
        title = "微信",
        imgRes = R.mipmap.ic_share_wechat,
        action = {
          shareItem(onLoading, drama, onSuccess, "Wechat", "Wechat")
        }
      )
    )

    // platformName picks the SDK platform, while prefix picks the config keys. Here they differ,
    // so the title is read from "PyqqShareTitle".
    items.add(
      ShareModel(
        title = "朋友圈",
        imgRes = R.mipmap.ic_share_pyq,
        action = {
          shareItem(onLoading, drama, onSuccess, "WechatMoments", "Pyqq")
        }
      )
    )

    items.add(
      ShareModel(
        title = "QQ",
        imgRes = R.mipmap.ic_share_qq,
        action = {
          shareItem(onLoading, drama, onSuccess, "QQ", "QQ")
        }
      )
    )

    items.add(
      ShareModel(
        title = "QQ空间",
        imgRes = R.mipmap.ic_share_qzone,
        action = {
          shareItem(onLoading, drama, onSuccess, "QZone", "QZone")
        }
      )
    )

    // This tile skips ShareSDK and its install check. Loading is set and cleared in the same call,
    // around the chooser launch.
    items.add(
      ShareModel(
        title = "复制链接",
        imgRes = R.mipmap.ic_share_copy,
        action = {
          onLoading(true)

          // 从配置获取分享内容
          val shareUrl = getPrefixedOtherInfo("", "ShareUrl").ifEmpty {
            "http://www.app.example"
          }

          val shareTitle = getPrefixedOtherInfo("", "ShareAppStoreTitle").ifEmpty {
            "我正在使用这个非常棒的 App，推荐给你！🎉"
          }

          // 构建分享内容
          val shareText = buildString {
            // Title and URL come from unprefixed keys, and each falls back to a built-in default
            // when its configured value is empty or missing.
            append(shareTitle)
            append("\n")
            append(shareUrl)
          }

          // 通过系统分享功能分享链接
          val sendIntent = Intent().apply {
            action = Intent.ACTION_SEND
            putExtra(Intent.EXTRA_TEXT, shareText)
            type = "text/plain"
          }
          val shareIntent = Intent.createChooser(sendIntent, "分享 App")
          context.startActivity(shareIntent)
          onLoading(false)
        }
      )
    )
  }
}

fun shareToPlatform(
  onLoading: (Boolean) -> Unit,
  drama: CommonDrama?,
  onSuccess: () -> Unit,
  platformName: String,
  prefix: String
) {

  //先判断platform是否安装
  // This returns before onLoading(true), so there is no loading state to reset.
  if (!isPlatformAvailable(platformName)) {
    ToastUtils.showToast("请先安装 $platformName")
    return
  }

  // From here on, only the listener callbacks turn loading off.
  onLoading(true)

  // 构建分享参数
  val params = Platform.ShareParams().apply {
    // A drama, when given, supplies the title, description and cover. Without one, each falls back
    // to a config key made of prefix plus suffix; for example, prefix "QZone" reads
    // "QZoneShareTitle".
    title = drama?.title ?: getPrefixedOtherInfo(prefix, "ShareTitle")
    text = drama?.desc ?: getPrefixedOtherInfo(prefix, "ShareContent")
    // The URL follows a different rule. With a drama it reads the unprefixed "DJShareUrl" key
    // rather than a drama field, so every platform shares the same drama link.
    url = if (drama == null) getPrefixedOtherInfo(prefix, "ShareUrl") else getOtherInfo("DJShareUrl")
    imageUrl = drama?.coverImage ?: getPrefixedOtherInfo(prefix, "ShareCover")
    shareType = Platform.SHARE_WEBPAGE
  }

  //判断需要分享的平台，根据名称获取Platform对象
  val platform = ShareSDK.getPlatform(platformName)
  // The listener is registered before share is called. Every callback clears loading, and only
  // onComplete reports success to the caller.
  platform.setPlatformActionListener(object : PlatformActionListener {
    override fun onComplete(platform: Platform?, action: Int, hashMap: HashMap<String, Any>?) {
      onLoading(false)
      onSuccess()
    }

    override fun onError(platform: Platform?, action: Int, throwable: Throwable?) {
      onLoading(false)
      // When the throwable or its message is null, the fixed fallback text is shown instead.
      val errorMsg = throwable?.message ?: "未知错误"
      ToastUtils.showToast(errorMsg)
    }

    override fun onCancel(platform: Platform?, action: Int) {
      onLoading(false)
      ToastUtils.showToast("已取消")
    }
  })

  platform.share(params)
}

// 辅助函数：获取配置内容
fun getOtherInfo(key: String): String {
  val setting = AppSession.getSettingOrDefault()
  // A null otherInfoSetting in the current session settings yields an empty string.
  val map = setting.otherInfoSetting ?: return ""
  // The net result is the stored value, or an empty string when the key is absent. An empty stored
  // value fails takeIf and then comes back unchanged from the second lookup.
  return map[key]?.takeIf { it.isNotEmpty() } ?: map[key] ?: ""
}

fun getPrefixedOtherInfo(prefix: String, key: String): String {
  // Prefix and key are joined with no separator, so an empty prefix reads the bare key, as the
  // copy-link tile does.
  return getOtherInfo(prefix + key)
}


fun isPlatformAvailable(platformName: String): Boolean {
  return try {
    // A null platform or an invalid client gives false. Any exception from the lookup or the check
    // also counts as unavailable, so the caller shows the install toast.
    val platform = cn.sharesdk.framework.ShareSDK.getPlatform(platformName)
    // 检查平台客户端是否可用
    platform != null && platform.isClientValid
  } catch (e: Exception) {
    // 出现异常时视为不可用
    false
  }
}
