/*
 * Handles the avatar upload response. On success it reloads the user's base info and closes the
 * hosting Activity; an unsuccessful response changes nothing.
 */
package app.withdraw

import android.app.Activity
import android.content.Context
import com.miroto.dmiao.viewmodel.GlobalVM
import com.miroto.newapi.cashback.gen.models.BaseRsp

class UploadHeadSuccessAction(private val vm:GlobalVM, private val context: Context) :(BaseRsp<Any>) -> Unit {
    override fun invoke(rsp: BaseRsp<Any>) {
        if (rsp.isSuccess) {
            vm.refreshUserBaseInfo()
            (context as? Activity)?.finish()
        }
    }
}
