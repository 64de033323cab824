package app.camera

import app.practice.fragments.PracticeSubjectFragment

/**
 * A UI step posted for a fragment; the kind is the code's selector, and kind 29 (its one use) lays
 * a subject page out again once the first-time flag may have changed: the topic list, or the
 * first-time layout.
 */
class FragmentUiRunnable(val kind: Int, val target: Any) : Runnable {
    override fun run() {
        (target as PracticeSubjectFragment).resetToTopicList()
    }
}
