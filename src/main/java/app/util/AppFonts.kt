/*
 * Wraps each bundled font resource in its own single-face Compose FontFamily, so text picks a
 * weight by choosing the matching family rather than by setting a FontWeight.
 */
package app.util

import androidx.compose.ui.text.font.Font
import androidx.compose.ui.text.font.FontFamily
import com.miroto.dmiao.R

val fontAlimamaBold = FontFamily(
    Font(R.font.alimama_shuhei_bold)
)

val fontDinRegular = FontFamily(
    Font(R.font.d_din_pro_400_regular)
)

val fontDinMedium = FontFamily(
    Font(R.font.d_din_pro_500_medium)
)

val fontDinSemibold = FontFamily(
    Font(R.font.d_din_pro_600_semibold)
)

val fontDinBold = FontFamily(
    Font(R.font.d_din_pro_700_bold)
)

val fontDinExtrabold = FontFamily(
    Font(R.font.d_din_pro_800_extrabold)
)

val fontDinHeavy = FontFamily(
    Font(R.font.d_din_pro_900_heavy)
)
