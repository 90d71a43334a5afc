/*
 * Shows a failed avatar upload's exception message as a toast.
 */
package app.withdraw

import app.core.ToastUtils

object ShowUploadErrorAction : (Throwable) -> Unit {
    override fun invoke(error: Throwable) {
        ToastUtils.showToast(error.message)
    }
}
