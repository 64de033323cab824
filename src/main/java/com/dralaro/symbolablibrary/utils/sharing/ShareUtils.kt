/*
 * Builds and launches feedback-mail and share intents. sendFeedback first gathers app, device and
 * WebView details into a plain-text body and finds the activities that handle mailto. It wraps one
 * labeled SEND or SEND_MULTIPLE intent per handler and grants each handler read access to the
 * screenshot URI from getShareFile. It then chooses how to launch from the SDK level and the
 * number of handlers. shareList joins the share lines and section headers into a single text
 * chooser intent and logs each item through the application's network client.
 */
package com.dralaro.symbolablibrary.utils.sharing

import org.koin.core.component.KoinComponent
import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.pm.LabeledIntent
import android.content.pm.PackageManager
import android.content.pm.ResolveInfo
import android.net.Uri
import android.os.Build
import android.text.TextUtils
import android.widget.Toast
import com.dralaro.symbolablibrary.R
import com.dralaro.symbolablibrary.interfaces.IApplication
import com.dralaro.symbolablibrary.models.Persistence
import com.dralaro.symbolablibrary.networking.LogActivityTypes
import com.dralaro.symbolablibrary.utils.Encoder
import java.io.File
import java.util.ArrayList
import java.util.Locale
import kotlin.text.Regex

object ShareUtils : KoinComponent {
  private const val TAG = "ShareUtils"

  /**
   * Fetched from Koin when ShareUtils is first accessed, so Koin must already be started before
   * any member here is used.
   */
  private val persistence: Persistence = getKoin().get()

  fun getShareFile(context: Context, shareFile: File): Uri {
    // The authority is the package name plus .fileprovider, so a provider with that authority must
    // be declared for the app.
    return ContentUriProviderHuaweiSafe.getUriForFile(context, context.packageName + ".fileprovider", shareFile)
  }

  /**
   * Upper-cases the first letter at the start and the first letter after each whitespace, and
   * leaves all other characters unchanged. For example, "x 1y" gives "X 1Y", because the digit
   * does not use up the pending capital. Null or empty input is returned as is.
   */
  private fun capitalize(s: String?): String? {
    if (TextUtils.isEmpty(s)) {
      return s
    }
    val arr = s!!.toCharArray()
    var capitalizeNext = true

    val phrase = StringBuilder()
    for (c in arr) {
      if (capitalizeNext && Character.isLetter(c)) {
        phrase.append(Character.toUpperCase(c))
        capitalizeNext = false
        continue
      } else if (Character.isWhitespace(c)) {
        capitalizeNext = true
      }
      phrase.append(c)
    }

    return phrase.toString()
  }

  /**
   * Fallback used when launching the single resolved mail activity fails. The type is set to
   * message/rfc822 last, replacing text/plain, and the toast appears when no activity can take the
   * chooser.
   */
  private fun sendEmail(context: Context, extraText: String) {
    val feedbackMailIntent = Intent(Intent.ACTION_SEND)
    feedbackMailIntent.type = "text/plain"
    feedbackMailIntent.putExtra(Intent.EXTRA_EMAIL, arrayOf(context.getString(R.string.eqsquest_email_address)))
    feedbackMailIntent.putExtra(Intent.EXTRA_SUBJECT, context.getString(R.string.feedback_email_subject))
    feedbackMailIntent.putExtra(Intent.EXTRA_TEXT, extraText)
    feedbackMailIntent.type = "message/rfc822"
    try {
      context.startActivity(
          Intent.createChooser(
              feedbackMailIntent,
              context.getString(R.string.intent_send_feedback)
          )
      )
    } catch (exc: ActivityNotFoundException) {
      Toast.makeText(context, context.getString(R.string.no_email_clients_installed), Toast.LENGTH_LONG).show()
    }
  }

  fun getDeviceName(): String {
    val manufacturer = Build.MANUFACTURER
    val model = Build.MODEL
    // The prefix check is case-sensitive. A model that already starts with the manufacturer is
    // returned alone, capitalized. Otherwise the result is the capitalized manufacturer followed
    // by the model, e.g. "acme" and "X1" give "Acme X1".
    return if (model.startsWith(manufacturer))
      capitalize(model) ?: ""
    else
      capitalize(manufacturer) + " " + model
  }

  fun sendFeedback(context: Context, screenshotFile: File?, application: IApplication, query: String? = null) {
    val wrappedUriList: ArrayList<Uri> = arrayListOf()
    val emailActivitiesList: MutableList<ResolveInfo>
    val emailIntents: ArrayList<LabeledIntent> = arrayListOf()

    if (screenshotFile != null) {
      val shareFile = getShareFile(context, screenshotFile)
      wrappedUriList.add(shareFile)
    }

    val emailIntent = Intent(
        Intent.ACTION_SENDTO, Uri
        .fromParts("mailto", context.getString(R.string.eqsquest_email_address), null)
    )
    emailIntent.putExtra(Intent.EXTRA_SUBJECT, context.getString(R.string.feedback_email_subject))
    // Replaces the address-bearing URI set above, so the activity query below runs against a bare
    // mailto: URI.
    emailIntent.data = Uri.parse("mailto:")

    // API 33 and above use the ResolveInfoFlags overload, while older levels use the int-flag
    // overload; both pass no flags.
    if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.TIRAMISU) {
      emailActivitiesList = context.packageManager.queryIntentActivities(
          emailIntent,
          PackageManager.ResolveInfoFlags.of(0L)
      )
    } else {
      @Suppress("DEPRECATION")
      emailActivitiesList = context.packageManager.queryIntentActivities(emailIntent, 0)
    }

    var emailIntentForDefaultApp: Intent? = null

    // Matches a four-part dotted version token in the WebView user agent. When nothing matches,
    // the WebView field of the body is empty.
    val chromeVersionRegex = Regex("Chrome/\\d+\\.\\d+\\.\\d+\\.\\d+")
    val chromeVersion = chromeVersionRegex.find(application.webViewUserAgent)?.groups?.get(0)?.value ?: ""

    // The subscription source is reported only while ads are not displayed; otherwise it is null
    // and its line is left out.
    val subscriptionSource = if (application.interfaceDisplayConfiguration.shouldDisplayAds.not())
      application.billingManager.subscriptionSource else null

    // Locale.US keeps the %d fields in ASCII digits on any device locale. Each of the last three
    // %s slots gets either "" or a newline-prefixed line, so the Query, UserId and subscription
    // lines appear only when present.
    val extraText = java.lang.String.format(
        Locale.US, "%s v%s (%d) [%s]:\n" +
        "Device: %s, OS: %s (%d)\n" +
        "WebView: %s\n" +
        "Installation ID: %s%s%s%s\n",
        application.appName,
        application.appVersion,
        application.appVersionCode,
        application.language.selectedLanguageFallingBackToSupportedLanguage(context),
        getDeviceName(),
        android.os.Build.VERSION.RELEASE,
        android.os.Build.VERSION.SDK_INT,
        chromeVersion,
        persistence.installationId,
        if (query.isNullOrBlank()) "" else "\nQuery: $query",
        if (application.userAccountModel.isLoggedIn) "\nUserId: ${application.userAccountModel.connectedId}" else "",
        if (subscriptionSource != null) "\nActive $subscriptionSource" else ""
    )

    // Get all relevant Intent instances for emailing, to which we will add grantUriPermission
    for (i in emailActivitiesList.indices) {
      // One explicit intent per resolved activity, addressed by package and activity name. After
      // the loop this variable holds the intent of the last activity, which the single-handler
      // branch launches.
      emailIntentForDefaultApp = Intent()
      emailIntentForDefaultApp.component = ComponentName(
          emailActivitiesList[i].activityInfo.packageName, emailActivitiesList[i].activityInfo.name
      )
      emailIntentForDefaultApp.putExtra(
          Intent.EXTRA_EMAIL,
          arrayOf(context.getString(R.string.eqsquest_email_address))
      )
      emailIntentForDefaultApp.putExtra(Intent.EXTRA_SUBJECT, context.getString(R.string.feedback_email_subject))
      emailIntentForDefaultApp.putExtra(Intent.EXTRA_TEXT, extraText)

        // With a screenshot, the URIs go in EXTRA_STREAM with SEND_MULTIPLE, and every handler
        // package is granted read access to every URI so it can open the provider content.
        if (screenshotFile != null) {
            emailIntentForDefaultApp.putParcelableArrayListExtra(Intent.EXTRA_STREAM, wrappedUriList)
            val packageName = emailActivitiesList[i].activityInfo.packageName
            for (uri in wrappedUriList) {
                context.grantUriPermission(packageName, uri, Intent.FLAG_GRANT_READ_URI_PERMISSION)
            }
            emailIntentForDefaultApp.action = Intent.ACTION_SEND_MULTIPLE
        } else {
            emailIntentForDefaultApp.action = Intent.ACTION_SEND
        }

      // The label and icon come from the resolved activity, so the chooser shows each mail app
      // under its own name.
      val labeledIntent = LabeledIntent(
          emailIntentForDefaultApp,
          emailActivitiesList[i].activityInfo.packageName,
          emailActivitiesList[i].loadLabel(context.packageManager),
          emailActivitiesList[i].icon
      )
      emailIntents.add(labeledIntent)
    }

    // Send final intent based on the SDK level and how many email activities were found
    if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.VANILLA_ICE_CREAM) {
      try {
        val mailto = "mailto:" +
            context.getString(R.string.eqsquest_email_address) +
            "?subject=" +
            Uri.encode(context.getString(R.string.feedback_email_subject)) +
            "&body=" +
            Uri.encode(extraText)
        val emailIntent = Intent(Intent.ACTION_SENDTO, Uri.parse(mailto))
        context.startActivity(emailIntent)
      } catch (exc: ActivityNotFoundException) {
        Toast.makeText(context, context.getString(R.string.no_email_clients_installed), Toast.LENGTH_LONG).show()
      }
    } else if (emailIntents.size == 1) {
      try {
        context.startActivity(emailIntentForDefaultApp)
      } catch (exc: ActivityNotFoundException) {
        sendEmail(context, extraText)
      }
    } else if (emailIntents.size > 0) {
      // The last labeled intent becomes the chooser target and is removed from the list, so it is
      // not also among EXTRA_INITIAL_INTENTS. For example, three handlers give one target plus two
      // initial intents. With no handlers, nothing is launched.
      val sendMailIntent = Intent.createChooser(
          emailIntents.removeAt(emailIntents.size - 1), context.getString(
          if (screenshotFile != null) R.string.intent_send_screenshot_feedback else R.string.intent_send_feedback
      ))
      sendMailIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, emailIntents.toTypedArray())
      try {
        context.startActivity(sendMailIntent)
      } catch (exc: ActivityNotFoundException) {
        Toast.makeText(context, context.getString(R.string.no_email_clients_installed), Toast.LENGTH_LONG).show()
      }
    }
  }

  /**
   * shareFrom drives the loop, and problemsToShare and urls are read at the same index, so both
   * must be at least as long as shareFrom. Solutions entries add an encoded solver URL. Practice
   * and Graphing Calculator entries append urls[i] to a fixed site path. Each section header is
   * written only before its first entry. Other values add only the separator.
   */
  fun shareList(
      problemsToShare: List<String>,
      urls: List<String?>,
      shareFrom: List<String>,
      activity: Activity?
  ) {
    var share1Header = false
    var share2Header = false
    var share3Header = false
    var shareText: String = ""
    // Without an activity the method returns before anything is logged or shared.
    if (activity == null) return
    for (i in shareFrom.indices) {
      if (shareFrom[i] == "Solutions") {
        if (!share3Header) {
          shareText += activity.getString(R.string.solutions_share_preamble)
          share3Header = true
        }
        (activity.application as? IApplication)?.networkClient?.detailedLog(LogActivityTypes.Notebook, "ShareNote", "", problemsToShare[i])
        shareText += activity.getString(R.string.solver_share_url, Encoder.encodeURIComponent(problemsToShare[i]))
      } else if (shareFrom[i] == "Practice" || shareFrom[i] == "Graphing Calculator") {
        if (!share1Header && shareFrom[i] == "Graphing Calculator") {
          shareText += activity.getString(R.string.graphing_calculator_share_text)
          share1Header = true
        }
        if (!share2Header && shareFrom[i] == "Practice") {
          shareText += activity.getString(R.string.practice_share_text)
          share2Header = true
        }
        (activity.application as? IApplication)?.networkClient?.detailedLog(
            LogActivityTypes.Notebook,
            "ShareNote",
            "",
            urls[i])
        shareText += "https://www.mathbox.example" + urls[i] + "?or=android"
      }
      // Adds a newline between entries but not after the last one.
      if (i < shareFrom.size - 1) shareText += "\n"
    }

    val intent = Intent(Intent.ACTION_SEND)
    intent.type = "text/plain"
    // FLAG_ACTIVITY_NEW_DOCUMENT opens the share target as its own task in recents.
    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_DOCUMENT)

    intent.putExtra(Intent.EXTRA_SUBJECT, "Mathbox Calculator")
    intent.putExtra(Intent.EXTRA_TEXT, shareText)
    activity.startActivity(Intent.createChooser(intent, activity.getString(R.string.share_notes)))
  }
}
