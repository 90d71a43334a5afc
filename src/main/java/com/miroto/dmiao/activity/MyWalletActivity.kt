/*
 * Opens the wallet flow. onCreate fetches the global view model, provides it as LocalGlobalVM and
 * passes it to WithdrawNavHost; start adds no extras.
 */
package com.miroto.dmiao.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.activity.compose.setContent
import androidx.compose.runtime.CompositionLocalProvider
import app.feedback.WithdrawNavHost
import app.state.LocalGlobalVM
import app.util.getGlobalVM
import com.miroto.dmiao.base.BaseFragmentActivity

/** The wallet: balance and withdrawal, withdraw accounts (WithdrawNavHost). */
class MyWalletActivity : BaseFragmentActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Fetched once per creation, outside setContent, so recompositions keep using this
        // instance.
        val vm = getGlobalVM()
        setContent {
            CompositionLocalProvider(LocalGlobalVM provides vm) {
                WithdrawNavHost(vm)
            }
        }
    }

    companion object {
        fun start(context: Context) {
            context.startActivity(Intent(context, MyWalletActivity::class.java))
        }
    }
}
