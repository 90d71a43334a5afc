/*
 * Shows an about page: a top bar whose back action closes the hosting activity, a centered block
 * with the launcher icon, the app name and a version label, and a footer text at the bottom. The
 * outer column holds the centered block, then a weighted spacer, then the footer, so the spacer
 * takes up the remaining height between them. The footer text comes from the session settings'
 * otherInfoSetting map under the "WebsiteRecords" key.
 */
package app.withdraw

import android.app.Activity
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.launch.AppSession
import app.ui.widgets.centerTitleTopBar
import app.util.getAppName
import com.miroto.dmiao.R

/**
 * 关于页面
 */
@Composable
fun AboutScreen() {
    // The same context serves two uses: the safe cast in the top bar finishes it only when it is
    // an Activity, so in any other context back does nothing; it is also passed to getAppName.
    val context = LocalContext.current
    val scaffoldContainerColor = colorResource(R.color.white_111111)
    Scaffold(
        topBar = {
            // Back action closes the hosting activity
            centerTitleTopBar("", true, true) {
                (context as? Activity)?.finish()
            }
        },
        containerColor = scaffoldContainerColor
    ) { paddingValues ->
        Column(
            modifier = Modifier.padding(paddingValues),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            // The fixed 155dp top padding places the logo block at the same offset on every screen
            // height.
            Column(
                modifier = Modifier.fillMaxWidth().padding(top = 155.dp),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.CenterHorizontally
            ) {
                Image(
                    painter = painterResource(R.drawable.ic_launcher_adaptive),
                    contentDescription = "App Logo",
                    modifier = Modifier.size(77.dp).clip(RoundedCornerShape(13.dp))
                )
                Text(
                    text = getAppName(context),
                    modifier = Modifier.padding(top = 14.dp),
                    color = colorResource(R.color.black_white),
                    fontSize = 16.sp
                )
                // The version label is a literal, so it changes only when this string is edited.
                Text(
                    text = "v1.1.2",
                    modifier = Modifier.padding(top = 4.dp),
                    color = colorResource(R.color.c8A8A8E_555555),
                    fontSize = 12.sp
                )
            }
            
            // Weight shares only the height left after the other children are measured; within the
            // Scaffold's bounded height this pushes the footer down, 52dp above the bottom edge.
            Spacer(modifier = Modifier.weight(1f))
            
            // A null otherInfoSetting map or a missing key gives an empty footer instead of an
            // error.
            val otherInfoSetting = AppSession.getSettingOrDefault().otherInfoSetting
            val websiteRecords = otherInfoSetting?.get("WebsiteRecords") ?: ""
            Text(
                text = websiteRecords,
                modifier = Modifier.fillMaxWidth().padding(bottom = 52.dp, start = 16.dp, end = 16.dp),
                color = colorResource(R.color.c8A8A8E_555555),
                fontSize = 12.sp,
                lineHeight = 18.sp,
                textAlign = TextAlign.Center
            )
        }
    }
}
