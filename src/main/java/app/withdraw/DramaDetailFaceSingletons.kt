package app.withdraw

import androidx.compose.foundation.Image
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.painterResource
import com.miroto.dmiao.R

/**
 * Shared share-icon content for the drama detail face screen.
 */
internal object DramaDetailFaceSingletons {

    /**
     * Held once in an object, so every caller reuses the same lambda instance.
     */
    val shareIconLambda: @Composable () -> Unit = {
        Image(painter = painterResource(id = R.mipmap.ic_draw_share), contentDescription = null)
    }
}
