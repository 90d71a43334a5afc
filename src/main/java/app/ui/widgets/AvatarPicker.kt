/*
 * Gives a composable a function that opens the system image picker, crops the chosen picture and
 * reports the result. The picked Uri goes to uCrop with a square aspect and at most 500x500
 * pixels, written to a new JPEG in the cache directory. When the crop activity returns, the output
 * Uri from its intent is passed to onImageCropped. The crop launcher is created before the picker
 * launcher because the picker's callback needs it to start the crop.
 */
package app.ui.widgets

import android.content.Context
import android.content.Intent
import android.net.Uri

import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.ActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.platform.LocalContext

import com.yalantis.ucrop.UCrop

import java.io.File

@Composable
fun rememberAvatarPicker(onImageCropped: (Uri) -> Unit): () -> Unit {
    val context = LocalContext.current

    class AvatarPickerResultCallback(
        private val onImageCropped: (Uri) -> Unit
    ) {
        fun onResult(result: ActivityResult) {
            // If the result has no intent, or uCrop finds no output Uri in it, onImageCropped is
            // not called.
            result.data?.let { intent ->
                UCrop.getOutput(intent)?.let(onImageCropped)
            }
        }
    }

    class AvatarCropCallback(
        private val context: Context,
        private val launcher: androidx.activity.result.ActivityResultLauncher<Intent>
    ) {
        fun onCropped(uri: Uri?) {
            // A null Uri, as GetContent returns when nothing is picked, starts no crop.
            uri?.let {
                // The millisecond timestamp in the file name gives each crop its own cache file.
                val uCropIntent = UCrop.of(
                    it,
                    Uri.fromFile(File(context.cacheDir, "cropped_${System.currentTimeMillis()}.jpg"))
                )
                    .withAspectRatio(1f, 1f)
                    .withMaxResultSize(500, 500)
                    .getIntent(context)
                launcher.launch(uCropIntent)
            }
        }
    }

    class AvatarPickerLaunchAction(
        private val launcher: androidx.activity.result.ActivityResultLauncher<String>
    ) : () -> Unit {
        override fun invoke() {
            launcher.launch("image/*")
        }
    }

    // 用于处理 uCrop 剪辑后的结果
    val resultCallback = remember(onImageCropped) {
        // Keyed on onImageCropped, so a new lambda from the caller gets a new callback.
        AvatarPickerResultCallback(onImageCropped)
    }
    val launcher = rememberLauncherForActivityResult(
        contract = ActivityResultContracts.StartActivityForResult(),
        onResult = resultCallback::onResult
    )

    // 用于选择图片的回调
    val cropCallback = AvatarCropCallback(context, launcher)
    val getContent = rememberLauncherForActivityResult(
        contract = ActivityResultContracts.GetContent(),
        onResult = cropCallback::onCropped
    )

    return AvatarPickerLaunchAction(getContent)
}
