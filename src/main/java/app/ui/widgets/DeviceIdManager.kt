/*
 * Returns a per-install identifier from private shared preferences, generating and saving a random
 * UUID whenever none is stored.
 */
package app.ui.widgets

import android.content.Context
import androidx.core.content.edit
import java.util.UUID

object DeviceIdManager {
    fun loadOrCreateDeviceId(context: Context): String {
        val sp = context.getSharedPreferences("my_device_id_prefs", Context.MODE_PRIVATE)

        var id = sp.getString("device_id", null)

        // A blank stored value is also treated as missing and overwritten.
        if (id.isNullOrBlank()) {
            id = UUID.randomUUID().toString() // 首次生成
            sp.edit { putString("device_id", id) }
        }

        return id
    }
}
