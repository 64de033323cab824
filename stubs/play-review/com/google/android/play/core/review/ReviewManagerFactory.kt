// Stand-in for Play In-App Review's ReviewManagerFactory (com.google.android.play:review). The
// manager answers as Play does when it decides not to show the review card: the request gives a
// ReviewInfo and the flow completes at once without any UI (Play never tells whether a review was
// shown or written).
package com.google.android.play.core.review

import android.app.Activity
import android.content.Context
import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks

object ReviewManagerFactory {
    @JvmStatic
    fun create(context: Context): ReviewManager = object : ReviewManager {
        override fun requestReviewFlow(): Task<ReviewInfo> = Tasks.forResult(ReviewInfo())

        override fun launchReviewFlow(activity: Activity, reviewInfo: ReviewInfo): Task<Void> = Tasks.forResult(null)
    }
}
