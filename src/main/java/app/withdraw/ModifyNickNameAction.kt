/*
 * Opens SecondMainActivity in its MODIFY_NAME mode so the user can change the nickname shown in
 * settings.
 */
package app.withdraw

import android.content.Context
import app.ads.model.MainType
import com.miroto.dmiao.activity.SecondMainActivity

class ModifyNickNameAction(private val context: Context): () -> Unit {
    override fun invoke() {
        SecondMainActivity.start(context, MainType.MODIFY_NAME)
    }
}
