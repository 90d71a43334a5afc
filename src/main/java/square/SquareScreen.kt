/*
 * Builds a Compose screen whose three channel tabs drive a horizontal pager, with a search button
 * that opens another activity. One pager state is shared by the tab row and the pager. The tab row
 * reads its current page to mark the selected tab, and a tap animates the pager to that page in a
 * coroutine. In light theme a gradient strip is drawn first, and the transparent Scaffold above
 * lets it show through.
 */
package square

import androidx.compose.foundation.ExperimentalFoundationApi
import androidx.compose.foundation.LocalOverscrollConfiguration
import androidx.compose.foundation.background
import androidx.compose.foundation.isSystemInDarkTheme
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.defaultMinSize
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.pager.HorizontalPager
import androidx.compose.foundation.pager.rememberPagerState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Search
import androidx.compose.material3.Icon
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Surface
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.unit.dp
import app.ads.model.MainType
import app.ui.widgets.CustomTabRow
import com.miroto.dmiao.R
import com.miroto.dmiao.activity.SecondMainActivity
import kotlinx.coroutines.launch

@OptIn(ExperimentalFoundationApi::class)
@Composable
fun SquareScreen( initialPage: Int = 0,) {
    val context = LocalContext.current
    // The channel labels set both the tab titles and the page count, so a new entry adds a tab and
    // a page together.
    val channels = listOf("广场", "男频", "女频")
    // Page count is read lazily from the channel list, so pageIndex values in the pager stay
    // within its bounds.
    val pagerState = rememberPagerState(initialPage = initialPage, pageCount = { channels.size });
    // The scope is tied to this composition, so a page animation still running when the screen
    // leaves is cancelled.
    val scope= rememberCoroutineScope()

    // 最外层 Box 背景和顶部 Tab
    Box(
        modifier = Modifier
            .fillMaxSize()
            .background(colorResource(id = R.color.white_111111)),
        contentAlignment = Alignment.TopStart
    ) {

        // The gradient strip is drawn only in light theme, and it sits under the Scaffold's
        // transparent container.
        val isDarkMode = isSystemInDarkTheme();
        if(!isDarkMode){
            Box(Modifier
                .fillMaxWidth()
                .height(208.dp)
                .background(brush = Brush.verticalGradient(colors = listOf(
                    Color(0xFFFFEBC3),
                    Color(0xEEEEEE),
                ))));
        }

        // 真正的页面内容
        Scaffold( topBar = {
            Row( modifier = Modifier
                .padding(top = 50.dp),
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.CenterVertically ){
                CustomTabRow(channels, pagerState.currentPage) { index ->
                    // 使用协程滚动到对应 Page
                    scope.launch {
                        // animateScrollToPage suspends until the scroll ends, so it must run
                        // inside the launched coroutine and not in the click handler itself.
                        pagerState.animateScrollToPage(index)
                    }
                }
                // 占位器将搜索按钮往右边推
                Spacer(modifier = Modifier.weight(1f));
                // A tap on this rounded button starts SecondMainActivity with MainType.SEARCH,
                // using the context captured at the top of the screen.
                Surface(
                    onClick = { SecondMainActivity.start(context, MainType.SEARCH) },
                    modifier = Modifier
                        .height(30.dp)
                        .defaultMinSize(minHeight = 0.dp)
                        .padding(end = 16.dp),
                    shape = RoundedCornerShape(15.dp),
                    color = colorResource(id = R.color.white_555555),
                    shadowElevation = 0.dp
                ) {
                    Icon(imageVector = Icons.Default.Search, contentDescription = null)
                }
            }
        }, containerColor = Color.Transparent){ paddingVal->
            CompositionLocalProvider(LocalOverscrollConfiguration provides null) {
                // With beyondViewportPageCount equal to the channel count, every page stays
                // composed off screen, so its state survives a tab switch.
                HorizontalPager(
                    state = pagerState,
                    modifier = Modifier
                        .fillMaxSize()
                        .padding(paddingVal),
                    beyondViewportPageCount = channels.size
                ) { pageIndex ->
                    SquareContentPage(
                        tabName = channels[pageIndex],
                    )
                }
            }
        }


    }

}
