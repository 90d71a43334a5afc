/*
 * Refreshes the user's base info after the server accepts a gender change; an unsuccessful
 * response is ignored.
 */
package app.withdraw

import com.miroto.dmiao.viewmodel.GlobalVM
import com.miroto.newapi.cashback.gen.models.BaseRsp

class UpdateSexCallback(private val vm: GlobalVM): (BaseRsp<Any>) -> Unit {
    override fun invoke(rsp: BaseRsp<Any>) {
        if (rsp.isSuccess) {
            vm.refreshUserBaseInfo()
        }
    }
}
