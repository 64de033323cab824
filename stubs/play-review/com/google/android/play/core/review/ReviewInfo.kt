// Stand-in for Play In-App Review's ReviewInfo (com.google.android.play:review).
package com.google.android.play.core.review

class ReviewInfo internal constructor()
