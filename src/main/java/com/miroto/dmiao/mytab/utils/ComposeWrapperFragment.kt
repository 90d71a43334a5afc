/*
 * Wraps a tab's composable in a Fragment. newInstance keeps the composable factory, the
 * full-screen flag and the event centre in plain fields. onCreateView builds a ComposeView that
 * passes the flag to the factory and renders what it returns. Only the tab key goes into the
 * arguments, so the other fields live only as long as this instance.
 */
package com.miroto.dmiao.mytab.utils

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.MutableState
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.platform.ViewCompositionStrategy
import androidx.fragment.app.Fragment
import app.state.LocalGlobalVM
import app.tab.TabEventCenter
import app.tab.tabEventCenterLocal
import app.util.getGlobalVM

/**
 * Hosts one tab's composable in a Fragment of the main pager, with the tab event centre (and the
 * app's GlobalVM) provided to it.
 */
class ComposeWrapperFragment : Fragment() {
    private var content: ((MutableState<Boolean>) -> (@Composable () -> Unit))? = null
    private var fullScreenState: MutableState<Boolean>? = null
    private var tabEventCenter: TabEventCenter? = null

    /** A fragment rebuilt by the system has lost its composable, so the pager makes a new one. */
    fun isReusable(): Boolean = content != null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        ComposeView(requireContext()).apply {
            // The composition is disposed when the view's lifecycle owner is destroyed, not when
            // the view leaves the window.
            setViewCompositionStrategy(ViewCompositionStrategy.DisposeOnViewTreeLifecycleDestroyed)
            // With any field missing, the view stays empty instead of throwing.
            val body = content ?: return@apply
            val state = fullScreenState ?: return@apply
            val center = tabEventCenter ?: return@apply
            val globalVM = requireContext().getGlobalVM()
            setContent {
                CompositionLocalProvider(tabEventCenterLocal provides center, LocalGlobalVM provides globalVM) {
                    // The factory runs inside the composition, so each recomposition of this scope
                    // gets a fresh composable from it.
                    body(state)()
                }
            }
        }

    companion object {
        fun newInstance(
            tabKey: String,
            fragmentScopedComposable: (MutableState<Boolean>) -> (@Composable () -> Unit),
            fullScreenState: MutableState<Boolean>,
            tabEventCenter: TabEventCenter
        ): ComposeWrapperFragment = ComposeWrapperFragment().also {
            it.arguments = Bundle().apply { putString("tab_key", tabKey) }
            it.content = fragmentScopedComposable
            it.fullScreenState = fullScreenState
            it.tabEventCenter = tabEventCenter
        }
    }
}
