package app.practice.fragments

import android.app.Activity

/**
 * What a subtopic row's buttons act on: the subtopic list screen and the activity it was shown
 * in when the rows were made.
 */
class ProblemSource(val fragment: SubTopicListFragment, val activity: Activity)
