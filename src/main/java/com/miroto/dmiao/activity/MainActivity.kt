/*
 * MainScreen reads the sheet state and the fixed-item flag. LaunchChainRunner.launch, given the
 * activity, sets which sheet shows and what runs when it ends, through the two public accessors.
 * The fixed-item flag is read from RemoteConfig once per onCreate, so a later config change does
 * not reach it unless something writes the state.
 */
package com.miroto.dmiao.activity

import android.os.Bundle
import android.view.MotionEvent
import androidx.activity.compose.setContent
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.fragment.app.FragmentActivity
import app.ads.model.AdEvent
import app.analytics.UserEventSource
import app.launch.LaunchChainRunner
import app.launch.RemoteConfig
import app.state.LocalGlobalVM
import app.tab.compose.MainScreen
import app.util.getGlobalVM

/**
 * 主界面：底部 Tab（刷剧、广场、福利、我的）与启动后的弹窗链（定位、新人红包、秒到账红包、日签、插屏）。
 */
class MainActivity : FragmentActivity() {
    /** 当前弹窗；AdEvent.Clicked 表示无弹窗 */
    private val currentSheet = mutableStateOf<AdEvent>(AdEvent.Clicked)

    /** 弹窗结束时的回调，由启动链步骤设置 */
    private val onSheetFinished = mutableStateOf<(() -> Unit)?>(null)

    fun currentSheetState(): MutableState<AdEvent> = currentSheet

    fun sheetFinishedState(): MutableState<(() -> Unit)?> = onSheetFinished

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The == true comparison turns a null from RemoteConfig into false, so the state starts as
        // true or false and never null, although its type allows null.
        val showFixedItem = mutableStateOf<Boolean?>(RemoteConfig.isInstantRedPacket() == true)
        val globalVM = getGlobalVM()
        setContent {
            CompositionLocalProvider(LocalGlobalVM provides globalVM) {
                // The callback is read when onFinished runs, so a new one set by the chain applies
                // to the next finished sheet without recomposition.
                MainScreen(currentSheetState(), showFixedItem, onFinished = { sheetFinishedState().value?.invoke() })
            }
        }
        LaunchChainRunner.launch(this)
    }

    /** Every touch also goes to the ad trigger's event source, as a click or a swipe. */
    override fun dispatchTouchEvent(ev: MotionEvent): Boolean {
        // The event is reported before normal dispatch, and the result comes only from super, so
        // the event source cannot consume touches.
        UserEventSource.onTouchEvent(ev)
        return super.dispatchTouchEvent(ev)
    }
}
