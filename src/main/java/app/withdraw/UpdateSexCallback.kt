package app.withdraw

import com.miroto.dmiao.viewmodel.GlobalVM
import com.miroto.newapi.cashback.gen.models.BaseRsp

class UpdateSexCallback(private val vm: GlobalVM): (BaseRsp<Any>) -> Unit {
    override fun invoke(p1: BaseRsp<Any>) {
        // Failed responses are ignored. Only a successful one refreshes user info.
        if (p1.isSuccess) {
            vm.refreshUserBaseInfo()
        }
    }
}
