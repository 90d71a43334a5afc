package app.mytab.config

import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import com.miroto.dmiao.views.MineScreen
import draw.DrawScreen
import earn.views.EarnScreen
import square.SquareScreen

/**
 * 业务层 Composable 引用管理器
 *
 * 负责管理所有业务模块的 Composable 引用。
 */
object AppConfigComposables {

    /**
     * 刷剧 Tab 的内容（DrawScreen）
     */
    val shortTabComposable: @Composable (MutableState<Boolean>) -> Unit = { isFullScreenState ->
        DrawScreen( "short", isFullScreenState )
    }

    /**
     * SquareScreen 的引用
     */
    val squareTabComposable: @Composable (MutableState<Boolean>) -> Unit = {
        SquareScreen()
    }

    /**
     * EarnScreen 的引用
     */
    val earnTabComposable: @Composable (MutableState<Boolean>) -> Unit = {
        EarnScreen(tabTag ="earn")
    }

    /**
     * MineScreen 的引用
     */
    val mineTabComposable: @Composable (MutableState<Boolean>) -> Unit = {
        MineScreen()
    }
}
