// Stand-in for androidx.activity's ActivityResultContracts: PickVisualMedia starts the system photo
// picker (MediaStore.ACTION_PICK_IMAGES where the platform has it, else the document picker) for
// the requested media type and answers the picked item's Uri, or null when nothing was picked.
package androidx.activity.result.contract

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.provider.MediaStore
import androidx.activity.result.PickVisualMediaRequest

class ActivityResultContracts private constructor() {

    open class PickVisualMedia : ActivityResultContract<PickVisualMediaRequest, Uri?>() {

        sealed interface VisualMediaType

        object ImageOnly : VisualMediaType

        override fun createIntent(context: Context, input: PickVisualMediaRequest): Intent {
            val mimeType = when (input.mediaType) {
                ImageOnly -> "image/*"
            }
            return if (Build.VERSION.SDK_INT >= 33) {
                Intent(MediaStore.ACTION_PICK_IMAGES).setType(mimeType)
            } else {
                Intent(Intent.ACTION_OPEN_DOCUMENT).setType(mimeType)
            }
        }

        override fun parseResult(resultCode: Int, intent: Intent?): Uri? {
            if (resultCode != Activity.RESULT_OK) return null
            return intent?.data ?: intent?.clipData?.takeIf { it.itemCount > 0 }?.getItemAt(0)?.uri
        }
    }
}
