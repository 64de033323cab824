package app.practice.ui

/**
 * Marks the main tabbed screen as the host of the tab fragments; a tab checks for it before it
 * treats its activity as the main screen.
 */
interface MainScreenHost
