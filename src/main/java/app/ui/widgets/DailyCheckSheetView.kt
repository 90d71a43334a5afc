/*
 * Shows a daily check-in bottom sheet: a fixed-height modal sheet with two stacked gradient
 * backgrounds, a title, a grid of prize cells and a check-in button. DailyCheckSheetView picks
 * colors from the system dark-theme flag and passes the prize list to FixedGrid. FixedGrid splits
 * the list into rows of four and gives each item, with a sized Modifier, to a content lambda.
 * Dismissing the sheet first hides it in a coroutine and only then calls onDismiss, while the
 * button calls onCheckIn without closing anything.
 */
package app.ui.widgets

import androidx.compose.foundation.background
import androidx.compose.foundation.isSystemInDarkTheme
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.ModalBottomSheet
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.material3.rememberModalBottomSheetState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import app.util.fontAlimamaBold
import com.miroto.base2.extentions.dpToPx
import com.miroto.base2.extentions.screenWidth
import com.miroto.newapi.cashback.gen.models.CommonPrizeInfo

import kotlinx.coroutines.launch
import androidx.compose.ui.unit.times

@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun DailyCheckSheetView(
    list: List<CommonPrizeInfo>,
    onDismiss: () -> Unit,
    onCheckIn: () -> Unit
) {
    val isDark = isSystemInDarkTheme()
    val scope = rememberCoroutineScope()
    val sheetState = rememberModalBottomSheetState(
        skipPartiallyExpanded = true
    )
    //弹窗高度
    val sheetHeight = 386.dp
    // Brush gradient coordinates are in pixels, so the dp height is converted once here and both
    // gradients scale from it.
    val sheetHeightPx = with(LocalDensity.current) { sheetHeight.toPx() }
    // This is the full display width in pixels, not the sheet's measured width, and it positions
    // the diagonal gradient horizontally.
    val screenWidthPx = LocalContext.current.resources.displayMetrics.widthPixels.toFloat()
    // 主背景渐变
    val mainGradient = if (isDark) {
        listOf(
            Color(0xFFCDAD6D),
            Color(0xFFCBA352),
            Color(0xFF000000),
        )
    } else {
        listOf(
            Color(0xFFFFEBC3),
            Color(0xFFFFDA8F),
            Color(0xFFFFFFFF),   // 白色
        )
    }

    // 线性渐变
    val radialColors = if (isDark) {
        listOf(
            Color(0xFFFF2D00).copy(alpha = 0.54f),
            Color(0xFFEBAA44).copy(alpha = 0.29f),
            Color.White.copy(alpha = 0f),
        )
    } else {
        listOf(
            Color(0xFFFF4B00).copy(alpha = 0.54f),
            Color(0xFFEBAA44).copy(alpha = 0.29f),
            Color.White.copy(alpha = 0f),
        )
    }
    val sheetContainerColor = if (isDark) Color.Black else Color.White
    val sheetShape = RoundedCornerShape(
        topStart = 12.dp,
        topEnd = 12.dp
    )

    // The scrim is darker in dark theme, at 0.9 alpha against 0.4 in light theme.
    val overlayColor = Color.Black.copy(
        alpha = if (isDark) 0.9f else 0.4f
    )
    // hide() suspends until the sheet has animated away, so onDismiss fires only once the sheet is
    // off screen.
    val closeSheet: () -> Unit = {
        scope.launch {
            sheetState.hide()
            onDismiss()
        }
    }

    // skipPartiallyExpanded (set above) makes the sheet open straight to full height, and
    // dragHandle = null removes the default handle.
    ModalBottomSheet(
        onDismissRequest = closeSheet,
        sheetState = sheetState,
        shape = sheetShape,
        containerColor = sheetContainerColor,
        scrimColor = overlayColor,
        dragHandle = null
    )
    {

        // Both background boxes use matchParentSize, so they fill exactly this 386dp box without
        // changing its size.
        Box(
            modifier = Modifier
                .fillMaxWidth()
                .height(sheetHeight),
            contentAlignment = Alignment.TopStart
        ) {


            // This is painted first, and the diagonal gradient that follows is drawn over it. It
            // reaches its last color at 43% of the height, about 166dp of 386dp, and that color
            // fills the rest below.
            Box(
                modifier = Modifier
                    .matchParentSize()
                    .background(
                        Brush.verticalGradient(
                            colors = mainGradient,
                            startY = 0f,
                            endY = sheetHeightPx * 0.43f
                        )
                    )
            )

            //线性渐变
            Box(
                modifier = Modifier
                    .matchParentSize()
                    .background(
                        Brush.linearGradient(
                            colors = radialColors,
                            start = Offset(
                                x = screenWidthPx * 0.91f,
                                y = -sheetHeightPx * 0.11f
                            ),
                            end = Offset(
                                x = screenWidthPx * 0.46f,
                                y = sheetHeightPx * 0.75f
                            )
                        )
                    )
            )


            // 内容
            Column {

                Text(
                    text = "每日签到领福利", modifier = Modifier.padding(
                        start = 16.dp, top = 20.dp, end = 0.dp, bottom = 30.dp
                    ),
                    color = Color.Black,
                    fontSize = 24.sp,
                    fontWeight = FontWeight.Bold,
                    fontFamily = fontAlimamaBold
                )

                // list is passed by position as items, after the named modifier argument.
                FixedGrid(modifier = Modifier.padding(horizontal = 16.dp), list) { item, mod ->

                    DailyCheckSheetLambdas.itemLambda(item, mod)
                }

                // The click goes straight to onCheckIn, so the sheet stays open unless the caller
                // closes it.
                TextButton(
                    onClick = onCheckIn,
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(top = 30.dp)
                        .padding(horizontal = 16.dp),
                    shape = RoundedCornerShape(25.dp),
                    colors = ButtonDefaults.textButtonColors(
                        containerColor = Color(0xFFFB7C00)
                    ),
                    contentPadding = PaddingValues(0.dp)
                ) {
                    // contentPadding is zero, so this full-width box lets the label center across
                    // the whole button.
                    Box(
                        modifier = Modifier
                            .fillMaxWidth()
                    ) {
                        Text(
                            text = "签到", textAlign = TextAlign.Center, fontSize = 16.sp,
                            modifier = Modifier
                                .align(Alignment.Center)
                                .padding(
                                    vertical = 12.dp
                                ),
                            color = Color.Black,
                            fontFamily = fontAlimamaBold
                        )
                    }
                }
            }
        }
    }
}

@Composable
fun FixedGrid(
    modifier: Modifier = Modifier,
    items: List<CommonPrizeInfo>,
    columns: Int = 4,
    cellWidth: Dp = 81.dp,
    cellHeight: Dp = 90.dp,
    spacing: Dp = 12.dp,
    content: @Composable (CommonPrizeInfo, Modifier) -> Unit = { _, _ -> },
) {

    // Ceiling division: 5 items in 4 columns gives (5+3)/4 = 2 rows, and an empty list gives 0
    // rows, so nothing is drawn.
    val rowCount = (items.size + columns - 1) / columns

    //item宽度
    val widthPx = (screenWidth - dpToPx(48 + 20)) / 4
    // The 68 equals the caller's 2×16dp horizontal padding plus three 12dp gaps, and the remainder
    // is split by a fixed 4, not by columns.
    val widthDp = with(LocalDensity.current) { widthPx.toDp() }
    // rowCount is only zero for an empty list, so every drawn cell uses widthDp and cellWidth
    // never reaches a cell.
    val columnWidth =
        if (items.size != 4 && rowCount <= 0) cellWidth else widthDp

    Column(modifier = modifier.fillMaxWidth()) {

        repeat(rowCount) { row ->
            val start = row * columns
            // minOf clamps the last row, so a short final row gets fewer than columns items.
            val end = minOf(start + columns, items.size)
            val rowItems = items.subList(start, end)

            // Only the last row can have remain above zero; full rows give 0.
            val remain = columns - rowItems.size

            // Bottom spacing is added between rows only, so the grid has no trailing gap.
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(bottom = if (row < rowCount - 1) spacing else 0.dp),
                horizontalArrangement = Arrangement.spacedBy(spacing),
                verticalAlignment = Alignment.Top
            ) {

                // The last item of a short last row stretches over the empty slots. With 6 items,
                // row 2 holds 2 items and remain is 2, so the last width is 3 column widths plus 2
                // gaps of 12dp, ending flush with the full rows.
                rowItems.forEachIndexed { index, item ->

                    val itemWidth =
                        if (row == rowCount - 1 && index == rowItems.lastIndex && remain > 0)
                            ((remain + 1) * columnWidth + remain * spacing)
                        else columnWidth

                    // Every cell gets the same fixed height, cellHeight, and only the width
                    // varies.
                    content(
                        item,
                        Modifier
                            .width(itemWidth)
                            .height(cellHeight)
                    )
                }
            }
        }
    }
}
