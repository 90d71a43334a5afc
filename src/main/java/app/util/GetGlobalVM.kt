/*
 * Gets GlobalVM from the Application's own view model store, so callers get the same instance
 * whatever context they pass.
 */
package app.util

import android.app.Application
import android.content.Context
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStoreOwner
import com.miroto.dmiao.viewmodel.GlobalVM

// The application-scoped GlobalVM, in the two forms its callers use: context.getGlobalVM() and
// getGlobalVM(context).

fun Context.getGlobalVM(): GlobalVM {
        // The cast needs the application to be a ViewModelStoreOwner, as App is.
        val application = applicationContext as Application
        return ViewModelProvider(
            application as ViewModelStoreOwner,
            ViewModelProvider.AndroidViewModelFactory.getInstance(application)
        )[GlobalVM::class.java]
    }

@JvmName("globalVMOf")
fun getGlobalVM(context: Context): GlobalVM = context.getGlobalVM()
