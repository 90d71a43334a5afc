/*
 * Shows a modal notice dialog with a success or failure icon, a message and one full-width confirm
 * button. It keeps no state of its own: the caller puts it into composition and removes it,
 * usually from inside `ok`. Inside the dialog, a weighted upper section holds the icon and a
 * scrolling message, and the button sits below it at a fixed height.
 */
package popup

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.window.Dialog
import com.miroto.dmiao.R

/**
 * `success` only picks between the two icons. `buttonText` defaults to a fixed label. `ok` runs on
 * every tap and does not hide the dialog by itself, so the caller must stop showing it there.
 */
@Composable
fun noticePopup(
    tips: String,
    success: Boolean = true,
    buttonText: String = "好的",
    ok: () -> Unit
) {
    // The 300dp card gets its rounded 13dp background from a color resource, so its fill follows
    // the app's resource values.
    Dialog(
        // The dialog can only be closed through the button.
        onDismissRequest = {},
        content = {
            Box(
                modifier = Modifier.width(
                    300.dp
                ).background(
                    colorResource(R.color.white_222222),
                    RoundedCornerShape(13.dp)
                ),
                contentAlignment = Alignment.TopStart
            ) {
                Column(
                    modifier = Modifier.padding(
                        16.dp
                    ).fillMaxWidth(),
                    verticalArrangement = Arrangement.Top,
                    horizontalAlignment = Alignment.Start
                ) {
                    // `weight(1f, false)` makes Column measure the button first and give this
                    // section only the space left over. If the dialog is height-limited, the icon
                    // and message shrink rather than pushing the button out of view.
                    Column(
                        modifier = Modifier.fillMaxWidth().weight(1f, false)
                            .padding(bottom = 16.dp),
                        verticalArrangement = Arrangement.Top,
                        horizontalAlignment = Alignment.CenterHorizontally
                    ) {
                        // A null `contentDescription` makes accessibility services skip the icon.
                        // The 30dp top and bottom padding sets its spacing from the card edge and
                        // the message.
                        Image(
                            painter = painterResource(
                                if (success) R.mipmap.ic_ok else R.mipmap.ic_fail
                            ),
                            contentDescription = null,
                            modifier = Modifier.padding(
                                top = 30.dp,
                                bottom = 30.dp
                            )
                        )
                        // `heightIn` keeps the message area between 50dp and 180dp. A one-line tip
                        // still takes 50dp, and longer text scrolls once it passes 180dp.
                        LazyColumn(
                            modifier = Modifier
                                .fillMaxWidth()
                                .heightIn(50.dp, 180.dp)
                        ) {
                            // The single item means the lazy list is used only to make the message
                            // scrollable.
                            item {
                                Text(
                                    text = tips,
                                    modifier = Modifier.fillMaxWidth(),
                                    color = colorResource(R.color.black_white),
                                    fontSize = 18.sp,
                                    textAlign = TextAlign.Center
                                )
                            }
                        }
                    }
                    // The container color is a fixed literal, not a resource, so it does not
                    // change with the theme.
                    Button(
                        onClick = ok,
                        modifier = Modifier.height(50.dp).fillMaxWidth(),
                        shape = RoundedCornerShape(8.dp),
                        colors = ButtonDefaults.buttonColors(containerColor = Color(0xFFEC6576))
                    ) {
                        Text(
                            text = buttonText,
                            color = Color.White,
                            fontSize = 16.sp
                        )
                    }
                }
            }
        }
    )
}
