package app.camera

/**
 * SuspendBlock kind 9 posts FragmentUiRunnable(29, subject page): the same runnable as
 * RunnableDispatcher, whose kind 29 (its last branch) lays the subject page out again once the
 * first-time flag may have changed: the first-time layout, the topic list, or the search results.
 */
typealias FragmentUiRunnable = RunnableDispatcher
