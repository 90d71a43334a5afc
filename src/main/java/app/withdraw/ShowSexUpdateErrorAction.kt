package app.withdraw

import app.core.ToastUtils

object ShowSexUpdateErrorAction : (Throwable) -> Unit {
    override fun invoke(p1: Throwable) {
        // Toasts the throwable's message, which may be null.
        ToastUtils.showToast(p1.message)
    }
}
