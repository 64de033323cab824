// Stand-in for the Facebook SDK's ImageResponse: the outcome of a profile-picture download.
package com.facebook.internal

import android.graphics.Bitmap

class ImageResponse(val error: Exception?, val bitmap: Bitmap?)
