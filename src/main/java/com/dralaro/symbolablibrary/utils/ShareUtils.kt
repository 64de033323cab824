/*
 * Builds diagnostic text about the app and device, then launches Android share intents: a feedback
 * email sent through the installed mailto handlers, and a plain-text share of solver links.
 * sendFeedback asks the package manager which apps handle mailto and wraps each one in a
 * LabeledIntent that carries the same recipient, subject and diagnostic body. It then either
 * launches the only match directly or opens a chooser. Attachments go through getShareFile to get
 * a URI that other apps can read. shareList joins one encoded solver URL per problem, can append
 * graph text, and always shows a chooser.
 */
package com.dralaro.symbolablibrary.utils

import android.app.Activity
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.pm.LabeledIntent
import android.content.pm.ResolveInfo
import android.net.Uri
import android.os.Build
import android.text.TextUtils
import androidx.core.content.FileProvider
import com.dralaro.symbolablibrary.R
import com.dralaro.symbolablibrary.interfaces.IApplication
import com.dralaro.symbolablibrary.networking.LogActivityTypes
import java.io.File
import java.util.Locale

object ShareUtils {
    // Upper-cases the first letter of every whitespace-separated word
    private fun capitalize(s: String): String? {
        if (TextUtils.isEmpty(s)) {
            return s
        }
        var shouldCapitalize = true
        val builder = StringBuilder()
        for (c in s) {
            // A letter uses up the flag only when it is capitalized, so digits don't. For example,
            // "1st gen" becomes "1St Gen". Letters after the first in a word are left unchanged,
            // not lower-cased.
            if (shouldCapitalize && Character.isLetter(c)) {
                builder.append(Character.toUpperCase(c))
                shouldCapitalize = false
                continue
            }
            if (Character.isWhitespace(c)) {
                shouldCapitalize = true
            }
            builder.append(c)
        }
        return builder.toString()
    }

    fun getDeviceName(): String? {
        val manufacturer = Build.MANUFACTURER
        val model = Build.MODEL
        // The startsWith check is case-sensitive. If the manufacturer is "acme" and the model is
        // "acme X1", the result is "Acme X1". If the model is "X1", the manufacturer is
        // capitalized and prefixed, which also gives "Acme X1".
        return if (model.startsWith(manufacturer)) {
            capitalize(model)
        } else capitalize(manufacturer) + " " + model
    }

    fun getShareFile(context: Context, shareFile: File): Uri {
        val uri: Uri
        uri = if (Build.VERSION.SDK_INT >= 24) {
            FileProvider.getUriForFile(context, "${context.packageName}.fileprovider", shareFile)
        } else {
            Uri.fromFile(shareFile)
        }
        return uri
    }

    fun sendFeedback(context: Context, file: File?, application: IApplication, query: String? = null) {

        //build the share intent
        val resIntents: MutableList<ResolveInfo>
        // This mailto intent is only used to find handler apps and is never launched.
        val intent = Intent(Intent.ACTION_SENDTO, Uri.fromParts("mailto", context.getString(R.string.eqsquest_email_address), null))
        intent.putExtra(Intent.EXTRA_SUBJECT, context.getString(R.string.feedback_email_subject))
        resIntents = context.packageManager.queryIntentActivities(intent, 0)
        val chooserIntents = ArrayList<LabeledIntent>()
        var resolveInfo: Intent? = null
        val userAgent = application.webViewUserAgent
        // Takes the four-part Chrome version from the WebView user agent. If it isn't there, the
        // WebView line is left empty.
        val match = Regex("Chrome/\\d+\\.\\d+\\.\\d+\\.\\d+").find(userAgent)
        val version = match?.groups?.get(0)?.value ?: ""

        val textToPost : String
        val uriList = ArrayList<Uri?>()
        if(file != null) {
            val imageUri = getShareFile(context, file)
            uriList.add(imageUri)
        }

        val queryText = if (query.isNullOrBlank()) "" else "\nQuery: $query"

        // append user id if user is signed in
        val userId = if (application.userAccountModel.isLoggedIn)
            "\nUserId: ${application.userAccountModel.connectedId}" else ""

        var pro = ""
        // The subscription source is reported only when ads are hidden and the billing manager has
        // a non-null source.
        if(!application.interfaceDisplayConfiguration.shouldDisplayAds) {
            val billingManagerSubscriptionSource = application.billingManager.subscriptionSource
            if(billingManagerSubscriptionSource != null)
                pro = "\nActive $billingManagerSubscriptionSource"
        }

        // Locale.US keeps the %d numbers in ASCII digits on any device locale. The last three %s
        // slots take pieces that are either empty or already start with a newline.
        textToPost = String.format(Locale.US,
            "%s v%s (%d) [%s]:\nDevice: %s, OS: %s (%d)\nWebView: %s\nInstallation ID: %s%s%s%s\n",
            application.appName,
            application.appVersion,
            application.appVersionCode,
            application.language.getSupportedLanguage(),
            getDeviceName(),
            Build.VERSION.RELEASE,
            Build.VERSION.SDK_INT,
            version,
            application.installationId,
            queryText,
            userId,
            pro)
        //resIntents now contains all the apps on the device that handle mailto
        for (info in resIntents) {
            // Each handler gets its own intent pinned to its component. resolveInfo ends up
            // holding the last one built, and the single-app branch below relies on that.
            resolveInfo = Intent()
            resolveInfo.component = ComponentName(info.activityInfo.packageName, info.activityInfo.name)
            resolveInfo.putExtra(Intent.EXTRA_EMAIL, arrayOf(context.getString(R.string.eqsquest_email_address)))
            resolveInfo.putExtra(Intent.EXTRA_SUBJECT, context.getString(R.string.feedback_email_subject))
            resolveInfo.putExtra(Intent.EXTRA_TEXT, textToPost)

            if(file != null) {
                // When there is an attachment, it is sent as a one-item EXTRA_STREAM list. The
                // read grant lets the mail app open the content URI. Assigning flags here replaces
                // any flags already set rather than adding to them.
                resolveInfo.action = Intent.ACTION_SEND_MULTIPLE
                resolveInfo.putParcelableArrayListExtra(Intent.EXTRA_STREAM, uriList)
                resolveInfo.flags = Intent.FLAG_GRANT_READ_URI_PERMISSION
            } else {
                resolveInfo.action = Intent.ACTION_SEND
            }

            //piece together the list of mail apps to choose from
            chooserIntents.add(LabeledIntent(resolveInfo, info.activityInfo.packageName,
                    info.loadLabel(context.packageManager), info.icon))
        }

        // With exactly one handler, resolveInfo is that handler's intent. With no handlers,
        // neither branch runs and nothing is shown.
        if (chooserIntents.size == 1) { // only one mail app, send directly to it
            context.startActivity(resolveInfo)
        } else if (chooserIntents.size > 0) {
            // this allows the user to choose which mail app they want to use
            // and after that, the chosen mail app will take the send form over from there
            val action = if (file == null)R.string.intent_send_feedback else R.string.intent_send_screenshot_feedback
            // createChooser needs a target intent, so the last labeled intent is removed and used
            // as the target. The rest go in as initial intents, which keeps any app from appearing
            // twice.
            val chooserIntent = Intent.createChooser(chooserIntents.removeAt(chooserIntents.size - 1), context.getString(action))
            chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, chooserIntents.toTypedArray())
            context.startActivity(chooserIntent)
        }
    }



    fun shareList(problemsToShare: List<String>, shareGraph: Boolean, activity: Activity?) {
        // A null activity makes the call a silent no-op.
        if (activity == null)
            return
        val preamble = if (problemsToShare.isNotEmpty()) activity.getString(R.string.solutions_share_preamble) else ""
        val graphUrl = if(shareGraph) activity.getString(R.string.graphing_calculator_share_text) else ""
        // Each problem is logged when the application implements IApplication, then URL-encoded
        // into the solver share text. With two problems and shareGraph on, the result is preamble,
        // url1, newline, url2, newline, graph text. With no problems, only the graph text remains,
        // with no leading newline.
        var shareMessage = preamble + problemsToShare.joinToString(separator = "\n") {
            (activity.application as? IApplication)?.networkClient?.detailedLog(LogActivityTypes.Notebook, "ShareNote", "", it)
            activity.getString(R.string.solver_share_url, Encoder.encodeURIComponent(it))
        } + if (shareGraph) ((if (problemsToShare.isNotEmpty()) "\n" else "") + graphUrl) else ""
        val sendIntent: Intent = Intent().apply {
            action = Intent.ACTION_SEND
            type = "text/plain"
            addFlags(Intent.FLAG_ACTIVITY_NEW_DOCUMENT)
            putExtra(Intent.EXTRA_SUBJECT, "Dralaro Calculator")
            putExtra(Intent.EXTRA_TEXT, shareMessage)
        }
        val shareIntent = Intent.createChooser(sendIntent, activity.getString(R.string.share_notes))
        activity.startActivity(shareIntent)
    }
}
