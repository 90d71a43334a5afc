package com.miroto.dmiao

import android.app.Application
import androidx.lifecycle.ViewModelStore
import androidx.lifecycle.ViewModelStoreOwner
import com.miroto.base2.manager.ActivityStackManager

/**
 * The application: owner of the app-scoped view models (GlobalVM), and the activity stack the
 * base library reads.
 */
class App : Application(), ViewModelStoreOwner {
    override val viewModelStore = ViewModelStore()

    override fun onCreate() {
        super.onCreate()
        ActivityStackManager.init(this)
    }
}
