// Stand-in for the Facebook SDK's ProfilePictureView: shows a user's profile picture, or a blank
// image when there is none.
package com.facebook.login.widget

import android.content.Context
import android.widget.FrameLayout
import android.widget.ImageView
import com.facebook.internal.ImageResponse

class ProfilePictureView(context: Context) : FrameLayout(context) {
    private val image = ImageView(context).also { addView(it) }

    fun processResponse(response: ImageResponse) {
        val bitmap = response.bitmap
        if (response.error == null && bitmap != null) {
            image.setImageBitmap(bitmap)
        }
    }
}
