// Stand-in for the Facebook SDK's ImageRequest: a profile-picture download; only its callback type
// is used here.
package com.facebook.internal

class ImageRequest private constructor() {
    fun interface Callback {
        fun onCompleted(response: ImageResponse)
    }
}
