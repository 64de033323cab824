// Stand-in for androidx.activity's PickVisualMediaRequest: what kind of media the photo picker
// offers, made with the top-level PickVisualMediaRequest(mediaType) function.
package androidx.activity.result

import androidx.activity.result.contract.ActivityResultContracts.PickVisualMedia

class PickVisualMediaRequest internal constructor() {
    lateinit var mediaType: PickVisualMedia.VisualMediaType
        internal set
}

fun PickVisualMediaRequest(mediaType: PickVisualMedia.VisualMediaType): PickVisualMediaRequest =
    PickVisualMediaRequest().also { it.mediaType = mediaType }
