/*
 * Renders a chat-style feedback history: feedbackReplyScreen walks vm.replies and draws each entry
 * as a right-aligned user bubble or a left-aligned admin bubble, both built around the shared
 * circular avatar loader. The draft reply lives in local state and is passed down to the stateless
 * replyInput bar. On submit, the reply is appended to vm.replies before vm.recordReply is called,
 * then the draft is cleared and the list scrolled to its bottom. The one scrollState is shared by
 * the message column and the submit callback.
 */
package app.withdraw

import android.app.Activity
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.imePadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.BasicTextField
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.SolidColor
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.navigation.NavHostController
import coil.compose.AsyncImage
import coil.request.ImageRequest
import com.miroto.dmiao.R
import com.miroto.dmiao.viewmodel.FeedbackViewModel
import com.miroto.newapi.cashback.gen.enums.ReplySource
import com.miroto.newapi.cashback.gen.models.FeedbackReplyItem
import app.ui.widgets.centerTitleTopBar
import app.util.getGlobalVM
import app.util.popBackOrFinish
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import java.text.SimpleDateFormat
import java.util.Date

@Composable
fun adminReplyView(content: String, imageUrl: String) {
    // No horizontal arrangement is set, so the row keeps its default start alignment: avatar
    // first, then the bubble.
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .padding(horizontal = 16.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        // 头像 + 标签
        Column(horizontalAlignment = Alignment.CenterHorizontally) {
            // Passing the literal "admin" makes avatar show the bundled mipmap instead of loading
            // a URL.
            avatar(imageUrl)
            Text(
                "客服",

                color = colorResource(R.color.black_white),
                fontSize = 12.sp,
                modifier = Modifier.padding(top = 2.dp)
            )
        }
        Spacer(modifier = Modifier.width(12.dp))

        // 消息文本
        Text(
            text = content,
            color = colorResource(R.color.black_white),
            fontSize = 14.sp,
            modifier = Modifier
                .background(
                    colorResource(R.color.white_222222),
                    shape = RoundedCornerShape(13.dp)
                )
                .padding(12.dp)
        )
    }
}


@Composable
fun avatar(imageUrl: String) {
    val context = LocalContext.current

    // Keyed on imageUrl, so the ImageRequest is built again only when the URL changes, not on
    // every recomposition.
    val request = remember(imageUrl) {
        // The exact string "admin" selects the local resource; any other value, including an empty
        // string, is handed to Coil as the data to load.
        ImageRequest.Builder(context)
            .data(if (imageUrl == "admin") R.mipmap.ic_feedback_admin else imageUrl)
            .crossfade(true)
            .build()
    }

    // The avatar is decorative, so it has no content description; clip happens after size so the
    // 40dp square becomes a circle.
    AsyncImage(
        model = request,
        contentDescription = null,
        modifier = Modifier
            .size(40.dp)
            .clip(CircleShape)
    )
}


@Composable
fun replyInput(
    newReply: String,
    onTextChange: (String) -> Unit,
    onSubmit: () -> Unit
) {
    // Stateless: the caller owns the text. The button is enabled by isNotEmpty, so whitespace-only
    // input enables it, and the screen's isBlank check is what drops such input.
    Row(
        modifier = Modifier
            .padding(16.dp)
            .background(
                colorResource(R.color.white_555555),
                shape = RoundedCornerShape(8.dp)
            )
            .padding(12.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        // 输入框
        Box(
            modifier = Modifier.weight(1f),
            contentAlignment = Alignment.CenterStart
        ) {
            // The placeholder shares the Box with the field and is drawn beneath it only while the
            // text is empty, so it disappears on the first character.
            if (newReply.isEmpty()) {
                Text(
                    "输入新的回复",
                    color = colorResource(R.color.c8A8A8E_white),
                    fontSize = 14.sp,
                    modifier = Modifier.padding(start = 5.dp)
                )
            }
            // Every edit is forwarded as is; length limiting happens in the caller's onTextChange.
            BasicTextField(
                value = newReply,
                onValueChange = onTextChange,
                textStyle = TextStyle(
                    color = colorResource(R.color.black_white),
                    fontSize = 14.sp
                ),
                cursorBrush = SolidColor(Color(0xFFEC6576)),
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(end = 8.dp)
            )
        }

        // 提交按钮
        Button(
            onClick = onSubmit,
            enabled = newReply.isNotEmpty(),
            shape = RoundedCornerShape(6.dp),
            colors = ButtonDefaults.buttonColors(
                containerColor = if (newReply.isEmpty()) colorResource(R.color.cD0D0D0_222222) else Color(
                    0xFFEC6576
                ),
            ),
            modifier = Modifier.height(34.dp),
            content = {
                Text("提交", color = Color.White, fontSize = 14.sp)
            }
        )
    }
}



@Composable
fun feedbackReplyScreen(navController: NavHostController,vm: FeedbackViewModel) {
    val context = LocalContext.current

    // userInfoLiveData.value is read once as a plain value, not observed, so a later change does
    // not by itself recompose this screen.
    val globalVm = getGlobalVM(context)
    // Draft text, cut to 500 characters on every change: pasting 600 characters keeps the first
    // 500. It is held with remember, so it is lost when the screen leaves composition.
    var state by remember { mutableStateOf("") }

    val scrollState = rememberScrollState()
    val scope = rememberCoroutineScope()
    Scaffold(
        modifier = Modifier.imePadding(),
        topBar = {
            centerTitleTopBar("反馈历史", true) {
                // Assumes the composable is hosted in an Activity; the cast throws otherwise.
                popBackOrFinish(navController, context as Activity)
            }
        },
        bottomBar = {
            replyInput(
                newReply = state,
                onTextChange = { state = it.take(500) },
                onSubmit = {
                    if (!state.isBlank()) {
                        // A new list is assigned rather than mutated, so the entry shows at once,
                        // with id 0, source User and a local timestamp formatted to the second.
                        vm.replies = vm.replies + FeedbackReplyItem(
                            0, ReplySource.User, state,
                            SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(
                                Date()
                            )
                        )
                        // Must run before the next line, which clears state; afterwards the text
                        // would be empty.
                        vm.recordReply(state)
                        state = ""
                        scope.launch {
                            // The short delay lets the new bubble be laid out so maxValue includes
                            // it; scrolling at once would stop at the old bottom.
                            delay(100)
                            scrollState.animateScrollTo(scrollState.maxValue)
                        }
                    }
                }
            )
        },
        containerColor = colorResource(R.color.cF6F6F6_111111),
    ) {
        // padding(it) applies the Scaffold insets so messages are not hidden under the top bar or
        // the input bar.
        Column(
            modifier = Modifier
                .padding(it)
                .verticalScroll(scrollState)
        ) {
            Spacer(modifier = Modifier.height(16.dp))
            // Entries are drawn in list order, so a reply appended on submit appears last.
            for (item in vm.replies) {
                // Only ReplySource.User gets the right-side layout; every other source falls to
                // the admin view.
                when (item.replyFrom) {
                    ReplySource.User -> {
                        // A null reply content becomes an empty bubble, and a missing user head
                        // becomes an empty image URL.
                        userReplyView(
                            item.replyContent ?: "",
                            globalVm.userInfoLiveData.value?.userHead ?: ""
                        )
                    }

                    else -> {
                        adminReplyView(item.replyContent ?: "", "admin")
                    }
                }
                Spacer(modifier = Modifier.height(16.dp))

            }
        }

    }
}


/**
 * Mirrors adminReplyView: Arrangement.End pushes the row to the right, the bubble comes first and
 * the avatar column sits at the edge.
 */
@Composable
fun userReplyView(content: String, imageUrl: String) {
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .padding(horizontal = 16.dp),
        horizontalArrangement = Arrangement.End,
        verticalAlignment = Alignment.CenterVertically
    ) {
        // 消息气泡
        Text(
            text = content,
            color = Color.White,
            fontSize = 14.sp,
            modifier = Modifier
                .background(
                    Color(0xFFEC6576),
                    shape = RoundedCornerShape(13.dp)
                )
                .padding(12.dp)
        )
        // Gives the same 12dp gap as the admin layout, placed here between bubble and avatar.
        Spacer(modifier = Modifier.width(12.dp))

        // 头像 + 名称
        Column(horizontalAlignment = Alignment.CenterHorizontally) {
            // A user URL is never "admin" in practice here, so it goes through the network branch
            // of avatar.
            avatar(imageUrl)
            Text(
                "我",
                color = colorResource(R.color.black_white),
                fontSize = 12.sp,
                modifier = Modifier.padding(top = 2.dp)
            )
        }
    }
}
