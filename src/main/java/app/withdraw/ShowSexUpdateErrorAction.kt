/*
 * Shows a failed gender update's exception message as a toast.
 */
package app.withdraw

import app.core.ToastUtils

object ShowSexUpdateErrorAction : (Throwable) -> Unit {
    override fun invoke(error: Throwable) {
        ToastUtils.showToast(error.message)
    }
}
