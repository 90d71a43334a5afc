package com.miroto.dmiao

import android.app.Application
import androidx.lifecycle.ViewModelStore
import androidx.lifecycle.ViewModelStoreOwner
import app.launch.RewardTimerCallbacks
import com.miroto.base2.manager.ActivityStackManager

/**
 * The application: owner of the app-scoped view models (GlobalVM), and the activity stack the
 * base library reads, and the watch timers' backend calls.
 */
class App : Application(), ViewModelStoreOwner {
    override val viewModelStore = ViewModelStore()

    override fun onCreate() {
        super.onCreate()
        ActivityStackManager.init(this)
        RewardTimerCallbacks.register()
    }
}
