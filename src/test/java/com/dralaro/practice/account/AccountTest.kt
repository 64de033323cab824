/*
 * Drives the Profile tab and the account, password, email, management and settings pages end to
 * end, and checks both what each page shows and what the server records. Each test signs in first.
 * It then reaches a page through the Profile menu (openProfile, then choose, then
 * launchNextStarted) or launches the page directly. Replies arrive asynchronously, so results are
 * awaited with waitUntil on a toast, a dialog, a server field or a view's text rather than read
 * right after a click. The dialog helpers remember the latest AlertDialog seen before a tap, so an
 * older dialog is never taken for the answer.
 */
package com.dralaro.practice.account

import android.Manifest
import android.app.Activity
import android.app.AlertDialog
import android.content.DialogInterface
import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.pm.ResolveInfo
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.drawable.BitmapDrawable
import android.net.Uri
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.ListView
import android.widget.Spinner
import android.widget.TextView
import app.camera.AccountFragment
import app.camera.CheatSheetFragment
import com.dralaro.practice.AppTest
import com.dralaro.practice.R
import com.dralaro.practice.activities.MainActivity
import com.dralaro.symbolablibrary.models.IUserAccountModel
import com.dralaro.symbolablibrary.models.Persistence
import com.dralaro.symbolablibrary.networking.INetworkClient
import com.dralaro.symbolablibrary.ui.activities.settings.AccountDetailsActivity
import com.dralaro.symbolablibrary.ui.activities.settings.AccountManagementActivity
import com.dralaro.symbolablibrary.ui.activities.settings.AddChangeEmailActivity
import com.dralaro.symbolablibrary.ui.activities.settings.ChangePasswordActivity
import com.dralaro.symbolablibrary.ui.activities.settings.UserSettingsActivity
import com.google.android.gms.oss.licenses.OssLicensesMenuActivity
import java.io.File
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowInstrumentation
import org.robolectric.shadows.ShadowToast
import server.Note
import server.QuizData

/** The Profile tab and the account and settings pages behind its menu. */
@RunWith(RobolectricTestRunner::class)
class AccountTest : AppTest() {
    /**
     * Set by openProfile. Tests that launch a page directly never initialise this field or
     * profile.
     */
    private lateinit var main: MainActivity
    private lateinit var profile: AccountFragment

    /** The real start with a signed-in user, then the Profile tab. */
    private fun openProfile() {
        main = startApp() as MainActivity
        // settle() must run before currentFragment is read, or the cast below can meet the
        // previous tab's fragment.
        main.tabLayout.getTabAt(4)!!.select()
        settle()
        profile = main.adapter.currentFragment as AccountFragment
    }

    /** Taps the Profile menu row with [label]. */
    private fun choose(label: String) {
        // The row is built through the adapter's getView rather than looked up on screen, so it
        // can be clicked even before the ListView lays it out.
        val list = profile.view!!.findViewById<ListView>(R.id.accountListView)
        val adapter = profile.accountAdapter
        // Rows are matched on accessibilityLabel, not on visible text, which is why callers pass
        // keys such as CHANGE_PASSWORD.
        adapter.getView(adapter.items.indexOfFirst { it.accessibilityLabel == label }, null, list).performClick()
    }

    /**
     * Replaces the whole content of the field. An empty value clears it, as anEmptyNameIsRefused
     * needs.
     */
    private fun text(activity: Activity, id: Int, value: String) = activity.findViewById<EditText>(id).setText(value)

    /** Taps the button [id] and returns the message the page shows once the request is answered. */
    private fun tapForMessage(activity: Activity, id: Int): String {
        // This is captured before the click, so shownMessage can tell a new dialog from one an
        // earlier step of the same test left behind.
        val before = ShadowAlertDialog.getLatestAlertDialog()
        activity.findViewById<View>(id).performClick()
        return shownMessage(before)
    }

    private fun shownMessage(before: AlertDialog?): String {
        // Only a dialog that is not the same object as before, and that is showing, counts. With
        // before = null, any showing dialog counts.
        waitUntil { ShadowAlertDialog.getLatestAlertDialog().let { it != null && it !== before && it.isShowing } }
        return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).message.toString()
    }

    /** Confirms the prompt that shows and returns it. */
    private fun confirmPrompt(): AlertDialog {
        // There is no before-check here, because it is called right after the click that raises
        // the prompt, and the latest showing dialog is taken as that prompt.
        waitUntil { ShadowAlertDialog.getLatestAlertDialog()?.isShowing == true }
        // Returning the prompt lets callers pass it to shownMessage as before, so the reply that
        // follows the confirmation is awaited instead of the prompt itself.
        return ShadowAlertDialog.getLatestAlertDialog().also { it.getButton(DialogInterface.BUTTON_POSITIVE).performClick() }
    }

    /** Signs in through the app's client: null when accepted, else the refusal. */
    private fun refusal(email: String, password: String): String? {
        // result stays null only on success. Both onFail forms store text, so any refusal is
        // non-null.
        var result: String? = null
        var done = false
        app.networkClient.login(email, password, "Test", object : INetworkClient.ILoginOrSignupResponse {
            override fun onSucceed(email: String, authToken: String?, loginType: IUserAccountModel.LoginType, isListening: Boolean) { done = true }
            // A numeric error is turned into text such as "error 3", so it still reads as a
            // refusal.
            override fun onFail(error: Int) { result = "error $error"; done = true }
            override fun onFail(error: String) { result = error; done = true }
        }, false)
        // done is set on all three callback paths, so this wait ends whether the sign-in is
        // accepted or refused.
        waitUntil { done }
        return result
    }

    /**
     * It is fetched from Koin on each access rather than kept, so it always reads from the
     * container that is currently running.
     */
    private val persistence: Persistence get() = GlobalContext.get().get()

    @Test
    fun aRenamedUserShowsTheNewNameInTheProfile() {
        // The returned email is the key later passed to server.user.
        val email = signIn(firstName = "Ann", lastName = "Lee")
        openProfile()
        val header = profile.view!!
        assertEquals("Ann Lee", header.findViewById<TextView>(R.id.account_name).text.toString())
        header.findViewById<Button>(R.id.edit_profile_button).performClick()
        // Takes the activity that the edit button started and brings it up as a live page.
        val details = launchNextStarted() as AccountDetailsActivity
        assertEquals("Ann", details.findViewById<EditText>(R.id.first_name).text.toString())
        text(details, R.id.first_name, "Bea")
        text(details, R.id.last_name, "Moss")
        details.findViewById<Button>(R.id.update_button).performClick()
        // The server record is checked only once the success toast shows that the update was
        // answered.
        waitUntil { ShadowToast.getTextOfLatestToast() == details.getString(R.string.update_account_details_success) }
        assertEquals("Bea" to "Moss", server.user(email)!!.let { it.firstName to it.lastName })
        // The header changes after the toast, so it is awaited rather than asserted at once.
        waitUntil { header.findViewById<TextView>(R.id.account_name).text.toString() == "Bea Moss" }
    }

    @Test
    fun anEmptyNameIsRefused() {
        val email = signIn(firstName = "Ann")
        // Opened directly, without the Profile tab, since only the details page matters here.
        val details = launch(AccountDetailsActivity::class.java)
        text(details, R.id.first_name, "")
        // The refusal appears as a dialog message, not as a toast.
        assertEquals(details.getString(R.string.update_account_details_fail), tapForMessage(details, R.id.update_button))
        assertEquals("Ann", server.user(email)!!.firstName)
    }

    /** Native graphics, so the picked image decodes as on a device. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    fun aPickedImageBecomesTheAvatar() {
        val email = signIn()
        // Granted beforehand so that no permission request comes between the tap and the picker
        // intent.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA)
        val details = launch(AccountDetailsActivity::class.java)
        details.findViewById<View>(R.id.change_profile_photo_button).performClick()
        // The picker is started for a result, and its intent is kept so the result can be handed
        // back to that same request.
        val pick = shadowOf(details).nextStartedActivityForResult
        assertEquals(Intent.ACTION_GET_CONTENT, pick.intent.action)
        val image = File(app.cacheDir, "face.png")
        // An 8x8 PNG. PNG is lossless, so the quality value of 100 has no effect.
        image.outputStream().use { Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it) }
        shadowOf(details).receiveResult(pick.intent, Activity.RESULT_OK, Intent().setData(Uri.fromFile(image)))
        waitUntil { server.user(email)!!.avatarBase64 != null }
        // The server keeps the avatar as a data URI, so only its prefix is checked.
        assertTrue(server.user(email)!!.avatarBase64!!.startsWith("data:image/"))
        waitUntil { details.findViewById<View>(R.id.bitmap_avatar).visibility == View.VISIBLE }
        // The outline over the picture is a ring: its middle is clear.
        val ring = (details.findViewById<View>(R.id.round_background).background as BitmapDrawable).bitmap
        assertEquals(0, Color.alpha(ring.getPixel(ring.width / 2, ring.height / 2)))
    }

    @Test
    fun aChangedPasswordSignsInAndTheOldOneIsRefused() {
        val email = signIn(password = "secret1")
        openProfile()
        // Opens the change-password page through the Profile menu rather than launching it.
        choose("CHANGE_PASSWORD")
        val page = launchNextStarted() as ChangePasswordActivity
        text(page, R.id.current_password, "secret1")
        text(page, R.id.new_password, "secret2")
        text(page, R.id.confirm_password, "secret2")
        page.findViewById<Button>(R.id.update_button).performClick()
        waitUntil { ShadowToast.getTextOfLatestToast() == page.getString(R.string.change_password_succeeded) }
        // null means the new password signs in. The old one must now come back with a refusal.
        assertEquals(null, refusal(email, "secret2"))
        assertTrue(refusal(email, "secret1") != null)
    }

    @Test
    fun aWrongOldPasswordOrAMismatchIsRefused() {
        val email = signIn(password = "secret1")
        val page = launch(ChangePasswordActivity::class.java)
        text(page, R.id.current_password, "secret1")
        text(page, R.id.new_password, "secret2")
        text(page, R.id.confirm_password, "secret3")
        // The current password is right here, so the mismatch between new and repeat is the only
        // reason left for the refusal.
        assertEquals(page.getString(R.string.new_password_must_equal_repeat_password), tapForMessage(page, R.id.update_button))
        text(page, R.id.current_password, "wrong")
        text(page, R.id.confirm_password, "secret2")
        // Now the repeat matches but the current password is wrong. tapForMessage's before-check
        // makes sure this second dialog is read, not the first.
        assertEquals(page.getString(R.string.change_password_failed), tapForMessage(page, R.id.update_button))
        // Neither refusal changed the password stored on the server.
        assertEquals("secret1", server.user(email)!!.password)
    }

    @Test
    fun withoutAPasswordTheUserIsLedToAddAnEmailAndPassword() {
        val email = signIn()
        // The password is cleared on the server before the profile opens, so the user data the app
        // loads reports no password.
        server.user(email)!!.password = null
        openProfile()
        // The flag follows only once the profile has loaded that data, so it is awaited before the
        // menu is used.
        waitUntil { !persistence.userHasPassword }
        choose("CHANGE_PASSWORD")
        // With no password, choosing Change password raises a prompt, and confirming it leads to
        // the add-email page.
        confirmPrompt()
        val page = launchNextStarted() as AddChangeEmailActivity
        val newEmail = newEmail()
        text(page, R.id.new_email, newEmail)
        text(page, R.id.new_password, "chosen1")
        text(page, R.id.confirm_password, "chosen1")
        assertEquals(page.getString(R.string.add_email_success), tapForMessage(page, R.id.update_button))
        assertEquals(null, refusal(newEmail, "chosen1"))
    }

    @Test
    fun aChangedEmailReachesTheBackendAndTheProfile() {
        val email = signIn(password = "secret1")
        openProfile()
        profile.view!!.findViewById<Button>(R.id.edit_profile_button).performClick()
        val details = launchNextStarted() as AccountDetailsActivity
        details.findViewById<TextView>(R.id.update_email_button).performClick()
        val page = launchNextStarted() as AddChangeEmailActivity
        val newEmail = newEmail()
        text(page, R.id.new_email, newEmail)
        text(page, R.id.confirm_password, "secret1")
        assertEquals(page.getString(R.string.change_email_success), tapForMessage(page, R.id.update_button))
        // No user is found under the old email any more.
        assertEquals(null, server.user(email))
        assertEquals(null, refusal(newEmail, "secret1"))
        // The details page still open underneath shows the new email once the change is answered.
        waitUntil { details.findViewById<TextView>(R.id.email_et).text.toString() == newEmail }
        // Back on the main screen, which refreshes the user's data as it resumes.
        ShadowInstrumentation.getInstrumentation().run { callActivityOnPause(main); callActivityOnResume(main) }
        // main was set by openProfile at the start of this test.
        waitUntil { profile.view!!.findViewById<TextView>(R.id.account_email).text.toString() == newEmail }
    }

    @Test
    fun clearingAndDeletingTakeEffect() {
        val email = signIn(password = "secret1")
        openProfile()
        choose("ACCOUNT_MANAGEMENT")
        val page = launchNextStarted() as AccountManagementActivity
        // The server user is filled directly after the page opens, so each clear button has
        // something to remove.
        val user = server.user(email)!!
        user.notes += Note("n1", "x+1=2", null, "x+1=2")
        user.quizzes += QuizData("q1", "Level", "algebra", "linear", "1", "Quiz", user._id)
        page.findViewById<Button>(R.id.clear_notebook).performClick()
        // Each clear first asks for confirmation. shownMessage(confirmPrompt()) confirms it, then
        // waits for the separate result dialog.
        assertEquals(page.getString(R.string.clear_notebook_success), shownMessage(confirmPrompt()))
        assertTrue(user.notes.isEmpty())
        page.findViewById<Button>(R.id.clear_practice_data_btn).performClick()
        assertEquals(page.getString(R.string.clear_practice_data_success), shownMessage(confirmPrompt()))
        assertTrue(user.quizzes.isEmpty())
        page.findViewById<Button>(R.id.delete_account).performClick()
        assertEquals(page.getString(R.string.delete_account_success), shownMessage(confirmPrompt()))
        // Confirming the deletion's success dialog is what leads to sign-out and the page
        // finishing.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        waitUntil { !app.userAccountModel.isLoggedIn }
        assertTrue(page.isFinishing)
        assertTrue(refusal(email, "secret1") != null)
    }

    @Test
    fun aWebSubscriberCannotDeleteTheAccount() {
        val email = signIn()
        server.giveWebSubscription(email)
        // refreshUserData pulls the new subscription into the model. The page is launched only
        // after isWebSubscribed is true, so it opens in the subscriber state.
        app.userAccountModel.refreshUserData()
        waitUntil { app.userAccountModel.isWebSubscribed }
        val page = launch(AccountManagementActivity::class.java)
        assertEquals(page.getString(R.string.cannot_delete_account), tapForMessage(page, R.id.delete_account))
        // The refusal left the server account enabled.
        assertFalse(server.user(email)!!.disabled)
    }

    @Test
    fun aChangedSettingPersists() {
        signIn()
        openProfile()
        choose("SETTINGS")
        val page = launchNextStarted() as UserSettingsActivity
        val shutter = page.findViewById<Spinner>(R.id.camera_shutter_options)
        // Position 0 is the default, which the last line of
        // leavingSettingsWithUnsavedChangesAsksFirst shows as a true preference.
        assertEquals(0, shutter.selectedItemPosition)
        shutter.setSelection(1)
        // Lets the spinner's selection callback run before saving.
        settle()
        page.findViewById<Button>(R.id.update_button).performClick()
        // Read without waiting, so the toast must already be there when the click returns.
        assertEquals(page.getString(R.string.update_settings_success), ShadowToast.getTextOfLatestToast())
        // Position 1 is stored as a false shutter preference.
        assertFalse(persistence.cameraShutterPreference)
        waitUntil { server.logEntries.any { it["info1"] == "Update_settings.cameraShutterSound" } }
        // A new page reads the saved value back and selects position 1.
        val again = launch(UserSettingsActivity::class.java)
        assertEquals(1, again.findViewById<Spinner>(R.id.camera_shutter_options).selectedItemPosition)
    }

    @Test
    fun aChosenLanguageIsSavedAndTheContentFollowsIt() {
        signIn()
        // Set to true before the app starts, so the app treats that prompt as already shown.
        persistence.alreadyNaggedPracticeUserToSubscribe = true
        openProfile()
        choose("SETTINGS")
        val page = launchNextStarted() as UserSettingsActivity
        val languages = page.findViewById<Spinner>(R.id.language_options)
        // Position 1 of the language list is Spanish, which the log records as es.
        assertEquals("Español", languages.adapter.getItem(1).toString())
        languages.setSelection(1)
        settle()
        page.findViewById<Button>(R.id.update_button).performClick()
        waitUntil { server.logEntries.any { it["info1"] == "Update_settings.mobileLanguage" && it["info2"] == "es" } }
        // A fresh start reads the saved language. Tab 3 is the cheat sheets, whose asset URL
        // carries the language suffix.
        main = startApp() as MainActivity
        main.tabLayout.getTabAt(3)!!.select()
        settle()
        val sheets = main.adapter.currentFragment as CheatSheetFragment
        assertEquals("file:///android_asset/CheatSheet-Algebra_android_es.html", shadowOf(sheets.webView).lastLoadedUrl)
    }

    @Test
    fun leavingSettingsWithUnsavedChangesAsksFirst() {
        signIn()
        val page = launch(UserSettingsActivity::class.java)
        page.findViewById<Spinner>(R.id.camera_shutter_options).setSelection(1)
        settle()
        page.findViewById<View>(R.id.btnBack).performClick()
        // Back does not close the page while a change is unsaved.
        assertFalse(page.isFinishing)
        // null accepts any showing dialog, since none was open before.
        assertEquals(page.getString(R.string.unsaved_preferences), shownMessage(null))
        // Leaving did not save: the preference keeps its default of true.
        assertTrue(persistence.cameraShutterPreference)
    }

    @Test
    fun rateFeedbackLegalPagesAndLicencesOpen() {
        signIn()
        openProfile()
        // Collects the intents started through the application.
        val started = shadowOf(app)
        // A device with a store app that opens market: links.
        shadowOf(app.packageManager).addResolveInfoForIntent(Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=${app.packageName}")),
            ResolveInfo().apply { activityInfo = ActivityInfo().apply { packageName = "store.example"; name = "Store" } })
        choose("RATE")
        // ?. keeps a missing intent from throwing here, so the mismatch shows up in the assertion
        // instead.
        assertEquals("market://details?id=${app.packageName}", started.nextStartedActivity?.data.toString())
        choose("CONTACT_US")
        // Contact us starts an email intent.
        assertEquals(Intent.ACTION_SENDTO, started.nextStartedActivity.action)
        choose("PRIVACY POLICY")
        assertEquals(Intent.ACTION_VIEW, started.nextStartedActivity.action)
        choose("TERMS OF USE")
        assertEquals(Intent.ACTION_VIEW, started.nextStartedActivity.action)
        choose("LICENSES")
        // The licences menu's content root holds its ListView as the first child.
        val licences = (launchNextStarted() as OssLicensesMenuActivity).findViewById<ViewGroup>(android.R.id.content).getChildAt(0) as ListView
        // performItemClick needs a position, so the Gson row is found by index. first throws if no
        // row matches.
        licences.performItemClick(null, (0 until licences.count).first { licences.getItemAtPosition(it) == "Gson" }, 0)
        assertEquals("Apache License, Version 2.0\nhttps://www.apache.org/licenses/LICENSE-2.0.txt", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).message.toString())
    }
}
