/*
 * Shows a screen where the user edits their nickname. The text field is seeded from the shared
 * view model's user info, and the field is focused shortly after the screen first composes. The
 * keyboard's Done action and the save button both clear focus and pass the current text to
 * submitNickname. That function checks the length and sends the change through the account
 * service. On a successful reply it refreshes the user info and closes the hosting Activity, and
 * it keeps the request's subscription in the view model's composite disposable.
 */
package app.withdraw

import android.app.Activity

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.foundation.text.selection.TextSelectionColors
import androidx.compose.foundation.text.selection.LocalTextSelectionColors
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Button
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TextField
import androidx.compose.material3.TextFieldDefaults
import androidx.compose.material3.LocalTextStyle
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.setValue
import androidx.compose.runtime.remember
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.livedata.observeAsState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalFocusManager
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.miroto.base2.extentions.iOToMain
import com.miroto.dmiao.R
import com.miroto.dmiao.viewmodel.GlobalVM

import app.core.ToastUtils
import app.launch.AppSession
import app.state.LocalGlobalVM
import kotlinx.coroutines.delay
import app.ui.widgets.centerTitleTopBar

@Composable
fun ModifyNameScreen() {
    val context = LocalContext.current
    val vm = LocalGlobalVM.current
    // The state's value is null until the LiveData holds a user info object.
    val userInfo = vm.userInfoLiveData.observeAsState()
    // remember has no key, so the initial text is read only on first composition. A user info that
    // arrives later does not overwrite what is shown, and the field starts empty if none was
    // loaded yet.
    var nickname by remember {
        mutableStateOf(userInfo.value?.nickName ?: "")
    }
    val focusRequester = remember { FocusRequester() }
    val focusManager = LocalFocusManager.current
    // The Unit key runs this effect once per entry into composition. The 200 ms wait lets the
    // first frame place the TextField that carries focusRequester before focus is requested, and
    // the wait is cancelled if the screen leaves composition first.
    LaunchedEffect(key1 = Unit) {
        delay(200)
        focusRequester.requestFocus()
    }
    // Back only closes the screen when the context is an Activity; for any other context the click
    // does nothing.
    Scaffold(
        containerColor = colorResource(R.color.cF6F6F6_111111),
        topBar = {
            centerTitleTopBar("修改昵称", true,
                onBackClick = { (context as? Activity)?.finish() }
            )
        }
    ) {
        Column(Modifier.padding(it).fillMaxSize(), verticalArrangement = Arrangement.Top, horizontalAlignment = Alignment.Start) {
            Text("请输入新的昵称，限制4-20个字符。", Modifier.padding(16.dp), color = colorResource(R.color.black_white), fontSize = 12.sp)
            // Sets the selection handle and highlight colours for the nickname field only, without
            // changing the theme used elsewhere.
            CompositionLocalProvider(
                LocalTextSelectionColors provides TextSelectionColors(
                    handleColor = Color(0xffec6576),
                    backgroundColor = Color(0x33ec6576)
                )
            ) {
                // singleLine together with ImeAction.Done makes the keyboard offer a Done key. Its
                // handler follows the same path as the save button, so edits to one submit path
                // belong in the other too.
                TextField(
                    value = nickname,
                    onValueChange = { nickname = it },
                    modifier = Modifier
                        .fillMaxWidth()
                        .height(56.dp)
                        .background(colorResource(R.color.white_222222))
                        .focusRequester(focusRequester),
                    textStyle = LocalTextStyle.current.copy(color = Color(0xff8a8a8e), fontSize = 14.sp),
                    placeholder = {
                        Text("请输入新的昵称", color= Color(0xff626366), fontSize = 14.sp, fontWeight = FontWeight.Normal)
                    },
                    keyboardOptions = KeyboardOptions(imeAction = ImeAction.Done),
                    keyboardActions = KeyboardActions(onDone = {
                        focusManager.clearFocus()
                        submitNickname(nickname, vm) {
                            (context as? Activity)?.finish()
                        }
                    }),
                    singleLine = true,
                    colors = TextFieldDefaults.colors(
                        unfocusedContainerColor = colorResource(R.color.white_222222),
                        focusedContainerColor = colorResource(R.color.white_222222),
                        focusedIndicatorColor = Color.Transparent,
                        unfocusedIndicatorColor = Color.Transparent,
                        cursorColor = Color(0xffec6576)
                    )
                )
            }
            Spacer(Modifier.height(30.dp))
            // Clearing focus first hides the keyboard before the request starts. The Activity
            // finishes only from the success callback, so a failed save keeps the screen open.
            Button(
                onClick = {
                    focusManager.clearFocus()
                    submitNickname(nickname, vm) {
                        (context as? Activity)?.finish()
                    }
                },
                Modifier
                    .fillMaxWidth()
                    .height(50.dp)
                    .padding(horizontal = 16.dp, vertical = 0.dp),
                shape = RoundedCornerShape(13.dp),
                colors = ButtonDefaults.buttonColors(
                    containerColor = Color(0xffec6576)
                ),
            ) {
                Text("保存", color = colorResource(R.color.cBABBBD_2E2E2E), maxLines = 1, fontSize = 18.sp)
            }
        }
    }
}

/**
 * Length is counted in UTF-16 units. "abc" (3) gets the invalid-length toast with no request sent,
 * while "abcd" (4) is sent, and one emoji counts as 2. A reply whose isSuccess is false shows
 * nothing and leaves the screen open; an error shows its message as a toast.
 */
fun submitNickname(newName: String, globalVM: GlobalVM, onSuccess: () -> Unit) {
    if (newName.length in 4..20) {
        val disposable = AppSession.accountService.modifyUserNick(newName).iOToMain().subscribe({
            if (it.isSuccess) {
                ToastUtils.showToast("修改成功")
                globalVM.refreshUserBaseInfo()
                onSuccess()
            }
        }) {
            ToastUtils.showToast(it.message)
        }
        // Keeping the subscription in the view model's composite disposable lets it be disposed
        // together with the view model's other subscriptions.
        globalVM.compositeDisposable.add(disposable)
    } else {
        ToastUtils.showToast("昵称无效，长度需在4到20个字符之间。")
    }
}
