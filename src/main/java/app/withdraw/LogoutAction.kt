/*
 * Logs out through the view model, then closes the hosting Activity if the context is one.
 */
package app.withdraw

import android.app.Activity
import android.content.Context
import com.miroto.dmiao.viewmodel.GlobalVM

class LogoutAction(private val vm: GlobalVM, private val context: Context) : () -> Unit {
    override fun invoke() {
        vm.logout()
        (context as? Activity)?.finish()
    }
}
