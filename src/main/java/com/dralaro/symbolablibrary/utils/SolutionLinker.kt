/*
 * Sends the user from this app into separate companion apps: a graphing calculator, a practice app
 * and a solver, each addressed by package name. Each public open method first checks that the
 * package has a launch intent. It then asks getDirectPageIntent for an explicit intent built from
 * an action and category pair in the companion object. A missing package leads to an install
 * prompt and a null intent leads to an upgrade prompt. Prompts go through showOkCancelDialog on
 * the UI thread, and confirming one logs a click and opens the store listing through
 * sendUserToPlayStore.
 */
package com.dralaro.symbolablibrary.utils

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import android.widget.Toast
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.dralaro.symbolablibrary.R
import com.dralaro.symbolablibrary.interfaces.IApplication
import com.dralaro.symbolablibrary.models.database.Note
import com.dralaro.symbolablibrary.networking.LogActivityTypes

/**
 * The application supplies networkClient, used for every detailedLog call, and userAccountModel,
 * read only when choosing the practice install message.
 */
class SolutionLinker(private val application: IApplication) {

    /**
     * Returns an explicit intent for className in packageName when at least one activity that
     * handles the given action and category is exported, else null. Callers read null as an
     * installed app too old to offer that screen and show an upgrade prompt. The check covers
     * every matching activity on the device, and the returned intent keeps the action and
     * category.
     */
    private fun getDirectPageIntent(
        context: Context,
        packageName: String,
        className: String,
        category: String,
        action: String
    ): Intent? {
        val intent: Intent = Intent()
        intent.addCategory(category)
        intent.action = action
        val packageManager = context.packageManager

        // From API 33 the flags are passed as ResolveInfoFlags, and older releases take the plain
        // int overload. A flags value of 0 adds no extra filtering.
        val resolveInfoList = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            packageManager.queryIntentActivities(intent, PackageManager.ResolveInfoFlags.of(0))
        } else {
            packageManager.queryIntentActivities(intent, 0)
        }

        resolveInfoList.size

        // Only link directly when the target activity can be launched from outside its app
        for (info in resolveInfoList) {
            if (info.activityInfo.exported) {
                // The first exported match ends the loop, and setClassName pins the intent to this
                // package and class, not to the activity that matched.
                intent.setClassName(packageName, className)
                return intent
            }
        }
        return null
    }

    /**
     * Counts a package as installed only when it has a launch intent, so a package without a
     * launcher activity reads as absent and gets the install prompt.
     */
    private fun isPackageInstalled(context: Context, packageName: String): Boolean {
        val packageManager = context.packageManager
        return packageManager.getLaunchIntentForPackage(packageName) != null
    }

    /**
     * isUpgrade picks both the message and the button label: install for a missing app, upgrade
     * for one whose direct page did not resolve.
     */
    private fun promptUserForInstallGraphingCalculator(
        activity: Activity,
        isUpgrade: Boolean,
        shouldLog: Boolean
    ) {

        // shouldLog controls both the "Show" and "Click" events here. The Practice and Dralaro
        // prompts always log.
        if (shouldLog) {
            application.networkClient.detailedLog(
                LogActivityTypes.GraphingCalculator,
                "ShowInstallUpgradeGraphingCalculator"
            )
        }

        val message = if (isUpgrade) activity.getString(R.string.message_upgrade_graphing_calculator)
        else activity.getString(R.string.message_install_graphing_calculator)
        showOkCancelDialog(
            activity,
            R.string.graph_with_graphing_calculator,
            message,
            if (isUpgrade) R.string.upgrade else R.string.install,
            Runnable {
                if (shouldLog) {
                    application.networkClient.detailedLog(
                        LogActivityTypes.GraphingCalculator,
                        "ClickInstallUpgradeGraphingCalculator"
                    )
                }

                sendUserToPlayStore(activity, GCPackageName)
            })
    }

    /**
     * Same flow as the calculator prompt, except that the message for a fresh install also depends
     * on whether the account is web subscribed; the upgrade message ignores that flag.
     */
    private fun promptUserForInstallPractice(activity: Activity, isUpgrade: Boolean) {

        application.networkClient.detailedLog(
            LogActivityTypes.Practice,
            "ShowInstallUpgradePractice"
        )

        val message = if (isUpgrade) {
            activity.getString(R.string.message_upgrade_practice)
        } else {
            if (application.userAccountModel.isWebSubscribed) {
                activity.getString(R.string.message_associate_install_practice)
            } else {
                activity.getString(R.string.message_install_practice_now)
            }
        }
        showOkCancelDialog(
            activity,
            R.string.solution_with_practice,
            message,
            if (isUpgrade) R.string.upgrade else R.string.install,
            Runnable {
                application.networkClient.detailedLog(
                    LogActivityTypes.Practice,
                    "ClickInstallUpgradePractice"
                )

                sendUserToPlayStore(activity, PracticePackageName)
            }
        )
    }

    /**
     * Logs under the Solutions type and otherwise mirrors the practice prompt, without the
     * subscription check.
     */
    private fun promptUserForInstallDralaro(activity: Activity, isUpgrade: Boolean) {

        application.networkClient.detailedLog(
            LogActivityTypes.Solutions,
            "ShowInstallUpgradeDralaro"
        )

        val message =
            if (isUpgrade) activity.getString(R.string.message_upgrade_dralaro)
            else activity.getString(R.string.message_install_dralaro)
        showOkCancelDialog(
            activity,
            R.string.view_solution_dralaro,
            message,
            if (isUpgrade) R.string.upgrade else R.string.install,
            Runnable {
                application.networkClient.detailedLog(
                    LogActivityTypes.Solutions,
                    "ClickInstallUpgradeDralaro"
                )

                sendUserToPlayStore(activity, DralaroPackageName)
            }
        )
    }

    /**
     * Opens the store listing through a market scheme view intent. When no activity handles that
     * scheme, startActivity throws; the exception is recorded in Crashlytics and a long toast is
     * shown instead of the app crashing.
     */
    private fun sendUserToPlayStore(activity: Context, packageName: String) {
        try {
            val intent = Intent(
                Intent.ACTION_VIEW,
                Uri.parse("market://details?id=$packageName")
            )
            activity.startActivity(intent)
        } catch (e: Exception) {
            FirebaseCrashlytics.getInstance().recordException(e)
            Toast.makeText(activity, R.string.play_store_not_installed, Toast.LENGTH_LONG).show()
        }
    }

    private fun showOkCancelDialog(
        activity: Activity,
        titleResourceId: Int,
        message: String,
        buttonResourceId: Int,
        runnable: Runnable
    ) {
        // runOnUiThread lets callers on any thread ask for the prompt, and on the UI thread it
        // runs at once. The runnable is handed to showPrompt as its destructiveAction, with the
        // install or upgrade text as that button's label.
        activity.runOnUiThread {
            val title = activity.getString(titleResourceId)
            activity.showPrompt(
                message,
                activity.getString(buttonResourceId),
                destructiveAction = { runnable.run() },
                title = title
            )
        }
    }

    /**
     * Returns true only when the graphing screen was started with the functions and origin extras.
     * False means a prompt was queued instead: install when the package is missing, upgrade when
     * no exported activity handles the single function action pair.
     */
    fun openGraphFromSolutionInGraphingCalculator(
        activity: Activity,
        functions: String,
        origin: String,
        shouldLog: Boolean
    ): Boolean {

        // check to see if the graphing calculator is installed
        if (!isPackageInstalled(activity, GCPackageName)) {
            promptUserForInstallGraphingCalculator(activity, false, shouldLog)
            return false
        }

        val intent = getDirectPageIntent(
            activity,
            GCPackageName,
            GCGraphingScreenClassName,
            GCGraphSingleFunctionCategory,
            GCGraphSingleFunctionAction
        )

        if (intent == null) {
            promptUserForInstallGraphingCalculator(activity, true, shouldLog)
            return false
        }
        intent.putExtra(GRAPH_FUNCTIONS_EXTRA, functions)
        intent.putExtra(GRAPH_ORIGIN_EXTRA_STRING, origin)
        activity.startActivity(intent)
        return true
    }

    /**
     * Opens a saved graph by its remote id, name and udid through the GRAPH action pair. Unlike
     * the single function path it returns nothing, so callers cannot tell a launch from a prompt.
     */
    fun openGraphInGraphingCalculator(
        activity: Activity,
        graphName: String,
        graphId: String,
        udid: String,
        shouldLog: Boolean
    ) {

        if (!isPackageInstalled(activity, GCPackageName)) {
            promptUserForInstallGraphingCalculator(activity, false, shouldLog)
            return
        }

        val intent = getDirectPageIntent(
            activity,
            GCPackageName,
            GCGraphingScreenClassName,
            GCGraphCategory,
            GCGraphAction
        )

        if (intent == null) {
            promptUserForInstallGraphingCalculator(activity, true, shouldLog)
            return
        }

        intent.putExtra(GRAPH_REMOTE_ID_EXTRA, graphId)
        intent.putExtra(GRAPH_NAME_EXTRA, graphName)
        intent.putExtra(SolutionLinker.UDID_EXTRA, udid)
        activity.startActivity(intent)
    }

    fun openGraphProblemInGraphingCalculator(
        activity: Activity,
        query: String,
        shouldLog: Boolean
    ) {

        if (!isPackageInstalled(activity, GCPackageName)) {
            promptUserForInstallGraphingCalculator(activity, false, shouldLog)
            return
        }

        // The calculator package is only checked for presence here. The view intent below targets
        // a web address rather than the calculator's class, so any activity that handles that
        // address may open it. The query goes into the functions parameter as given.
        val functions = "https://www.graphing.example/graphing-calculator?functions=$query"

        val intent = Intent(Intent.ACTION_VIEW)
        intent.data = Uri.parse(functions)
        activity.startActivity(intent)
    }

    /**
     * Returns the pair (showingInstallModal, graphLoader). A missing package gives (true,
     * InteractiveGraphNotInstalled) with nothing opened or prompted here. An installed package
     * gives (false, InteractiveGraph) when the direct launch worked, and (false,
     * InteractiveGraphNotInstalled) when openGraphFromSolutionInGraphingCalculator fell back to
     * its upgrade prompt.
     */
    fun openGraphingCalculatorFromSolution(
        activity: Activity,
        functions: String,
        origin: String,
        shouldLog: Boolean
    ): Pair<Boolean, String> {

        val showingInstallModal: Boolean
        val graphLoader = if (!isPackageInstalled(activity, GCPackageName)) {
            showingInstallModal = true
            InteractiveGraphNotInstalled
        } else {
            val isGraphDirect = openGraphFromSolutionInGraphingCalculator(
                activity,
                functions,
                origin,
                shouldLog
            )
            if (isGraphDirect) {
                showingInstallModal = false
                InteractiveGraph
            } else {
                showingInstallModal = false
                InteractiveGraphNotInstalled
            }
        }

        return Pair(showingInstallModal, graphLoader)
    }

    /**
     * Launches the practice screen for a note: the topic comes from note.topic, and the subtopic
     * and question index come from note.url.
     */
    fun openPracticeApp(activity: Activity, note: Note) {
        if (!isPackageInstalled(activity, PracticePackageName)) {
            promptUserForInstallPractice(activity, false)
            return
        }

        val intent = getDirectPageIntent(
            activity,
            PracticePackageName,
            PracticeScreenClassName,
            PracticeCategory,
            PracticeAction
        )

        if (intent == null) {
            promptUserForInstallPractice(activity, true)
            return
        }

        val uri = Uri.parse(note.url)

        // A note without a topic ends here without any prompt, after the install and version
        // checks have already passed.
        note.topic ?: return
        // The fragment is read as "&"-joined key=value pairs. A piece without an "=" gets an
        // empty value. For a repeated key, the last value wins.
        val fragmentParameters = uri.fragment?.split("&")?.associate {
            // Appending an empty string keeps the two-part destructuring from failing. For
            // example, "qindex=3" splits to [qindex, 3, ""], and any piece after a second "=" is
            // dropped, so "a=b=c" keeps b.
            val (key, value) = it.split("=") + ""
            key to value
        }
        // Query parameters win over the fragment, and the camel-case key wins over the lowercase
        // one. With no subtopic in any of the four places, the method returns without starting
        // anything.
        val subTopic: String =
            uri.getQueryParameter("subTopic")
                ?: uri.getQueryParameter("subtopic")
                ?: fragmentParameters?.get("subTopic")
                ?: fragmentParameters?.get("subtopic") ?: return
        val questionIndex: String? =
            uri.getQueryParameter("qindex") ?: fragmentParameters?.get("qindex")
        // qindex is shifted down by one, so qindex=3 gives problemIndex 2. A missing qindex leaves
        // it null, and a non-numeric value makes toInt throw.
        val problemIndex: Int? =
            questionIndex?.toInt()?.minus(1)

        intent.putExtra(TOPIC_KEY_KEY, note.topic)
        intent.putExtra(SUBTOPIC_KEY_KEY, subTopic)
        intent.putExtra(PROBLEM_INDEX_KEY, problemIndex)
        activity.startActivity(intent)
    }

    /**
     * Returns true only when the practice app is missing, after logging that case; no prompt is
     * shown and nothing is opened then. When the app is installed, openWebPracticeApp does the
     * checks, logging and launch, and the result is false whatever happens there.
     */
    fun openPracticeFromSolution(activity: Activity, url: String): Boolean {

        val isWebPracticeEnabled: Boolean

        if (!isPackageInstalled(activity, PracticePackageName)) {
            //uri not opened
            isWebPracticeEnabled = true

            //log that opening web practice
            application.networkClient.detailedLog(LogActivityTypes.Practice, "PracticeLink-TextClick-AppNotInstalled")
        } else {

            openWebPracticeApp(activity, url)

            isWebPracticeEnabled = false
        }
        return isWebPracticeEnabled
    }

    /**
     * Opens the solver on the query through the SOLVE action pair, with the same install and
     * upgrade fallbacks as the other launchers.
     */
    fun openSolutionInDralaro(activity: Activity, query: String) {
        if (!isPackageInstalled(activity, DralaroPackageName)) {
            promptUserForInstallDralaro(activity, false)
            return
        }

        val intent = getDirectPageIntent(
            activity,
            DralaroPackageName,
            DralaroSolutionScreenClassName,
            DralaroSolutionCategory,
            DralaroSolveAction
        )

        if (intent == null) {
            promptUserForInstallDralaro(activity, true)
            return
        }

        // Assigning the flags replaces any the intent already had rather than adding to them.
        // NO_HISTORY keeps the started screen out of the back stack once the user leaves it.
        intent.flags = Intent.FLAG_ACTIVITY_NO_HISTORY

        intent.putExtra(EXPRESSION_STR_EXTRA, query)
        activity.startActivity(intent)
    }

    /**
     * Launches the practice screen from a web practice url and logs one of three outcomes: not
     * installed, not compatible (no exported match) or installed. The installed log is sent before
     * the url is examined.
     */
    fun openWebPracticeApp(activity: Activity, url: String) {
        if (!isPackageInstalled(activity, PracticePackageName)) {
            application.networkClient.detailedLog(
                LogActivityTypes.Practice,
                "PracticeLink-TextClick-AppNotInstalled"
            )

            promptUserForInstallPractice(activity, false)
            return
        }

        val intent = getDirectPageIntent(
            activity,
            PracticePackageName,
            PracticeScreenClassName,
            PracticeCategory,
            PracticeAction
        )

        if (intent == null) {
            application.networkClient.detailedLog(
                LogActivityTypes.Practice,
                "PracticeLink-TextClick-AppNotCompatible"
            )

            promptUserForInstallPractice(activity, true)
            return
        } else {
            application.networkClient.detailedLog(LogActivityTypes.Practice, "PracticeLink-TextClick-AppInstalled")
        }

        val uri = Uri.parse(url)


        // The topic is the third path segment, so a path such as /a/b/algebra gives algebra. With
        // two or fewer segments nothing is launched.
        if (uri.pathSegments.size > 2) {
            val selectedTopic: String = uri.pathSegments[2] ?: return

            val fragmentParameters =
                uri.fragment?.split("&")?.associate {
                    val (key, value) = it.split("=") + ""
                    key to value
                }
            // Uses the same lookup order as openPracticeApp, but a missing subtopic becomes an
            // empty string instead of stopping the launch.
            val subTopic: String =
                uri.getQueryParameter("subTopic") ?: uri.getQueryParameter("subtopic")
                ?: fragmentParameters?.get("subTopic") ?: fragmentParameters?.get("subtopic") ?: ""


            intent.putExtra(TOPIC_KEY_KEY, selectedTopic)
            intent.putExtra(SUBTOPIC_KEY_KEY, subTopic)
            // The selected topic is sent under both the topic id key and the topic page key.
            intent.putExtra(TOPIC_PAGE, selectedTopic)
            activity.startActivity(intent)

        } else {
            return
        }
    }

    /**
     * The public extra keys are visible outside the class. The private package, class, action and
     * category strings feed the install checks and getDirectPageIntent. InteractiveGraph and
     * InteractiveGraphNotInstalled are the loader names returned by
     * openGraphingCalculatorFromSolution.
     */
    companion object {

        const val TAG = "SolutionLinker"
        const val EXPRESSION_STR_EXTRA = "expression_str"


        const val GRAPH_ORIGIN_EXTRA = "ORIGIN"
        const val GRAPH_NAME_EXTRA = "GRAPH_NAME"
        const val GRAPH_FORCE_WEB_EXTRA = "GRAPH_FORCE_WEB"
        const val GRAPH_FUNCTIONS_EXTRA = "FUNCTIONS"

        const val GRAPH_ORIGIN_EXTRA_STRING = "ORIGIN_STRING"

        const val UDID_EXTRA = "UDID"

        const val GRAPH_REMOTE_ID_EXTRA_CAMERA = "GRAPH_REMOTE_ID_EXTRA_CAMERA"
        const val GRAPH_REMOTE_ID_EXTRA = "GRAPH_REMOTE_ID"

        private const val TOPIC_KEY_KEY = "TOPIC_ID"
        private const val SUBTOPIC_KEY_KEY = "SUBTOPIC_ID"
        private const val PROBLEM_INDEX_KEY = "PROBLEM_INDEX"
        private const val TOPIC_PAGE = "TOPIC_PAGE"

        private const val GCPackageName = "com.dralaro.graphingcalculator"
        private const val InteractiveGraph = "InteractiveGraph"
        private const val InteractiveGraphNotInstalled = "InteractiveGraphNotInstalled"
        private const val PracticePackageName = "com.dralaro.practice"
        private const val DralaroPackageName = "com.devsense.dralaro"

        private const val GCGraphingScreenClassName = "com.dralaro.graphingcalculator.activities.MainActivity"
        private const val DralaroSolutionScreenClassName = "com.devsense.activities.MainActivity"
        private const val GCGraphCategory = "com.dralaro.graphingcalculator.GRAPHING"
        private const val GCGraphAction = "com.dralaro.graphingcalculator.GRAPH"
        private const val GCGraphSingleFunctionCategory = "com.dralaro.graphingcalculator.GRAPHING_FUNCTION"
        private const val GCGraphSingleFunctionAction = "com.dralaro.graphingcalculator.GRAPH_FUNCTION"
        private const val PracticeScreenClassName = "com.dralaro.practice.activities.PracticeActivity"
        private const val PracticeCategory = "com.dralaro.practice.PRACTICE"
        private const val PracticeAction = "com.dralaro.practice.PRACTICE"
        private const val DralaroSolutionCategory = "com.devsense.dralaro.SOLUTION"
        private const val DralaroSolveAction = "com.devsense.dralaro.SOLVE"
    }

}
