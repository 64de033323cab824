/*
 * Shows and edits the signed-in user's account details: first and last name, email, login method,
 * registration date and avatar. onCreate binds the views, wires the buttons, adds an editable
 * avatar fragment and registers an observer for "UserInfoChangedNotification" that reruns refresh
 * on the UI thread; onDestroy unregisters it. refresh fills the views from Persistence and picks
 * one of three layouts for the email row. Name edits go to the user account model, then user data
 * is reloaded, ending in onUpdateAccountDetailsComplete. Avatar edits pass a camera-permission
 * check and the crop screen, then uploadImage sends the image as a data URL and ends in
 * handleUpdateResult or failedUpdating.
 */
package com.dralaro.symbolablibrary.ui.activities.settings

import bolts.Task
import com.canhub.cropper.CropImageContract
import com.canhub.cropper.CropImageView
import com.canhub.cropper.options
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.dralaro.symbolablibrary.R
import com.dralaro.symbolablibrary.interfaces.EventObserver
import com.dralaro.symbolablibrary.interfaces.IApplication
import com.dralaro.symbolablibrary.models.IUserAccountModel
import com.dralaro.symbolablibrary.models.Persistence
import com.dralaro.symbolablibrary.networking.LogActivityTypes
import com.dralaro.symbolablibrary.ui.fragments.AvatarViewFragment
import com.dralaro.symbolablibrary.ui.fragments.AvatarViewMode
import com.dralaro.symbolablibrary.ui.fragments.IAvatarViewHost
import com.dralaro.symbolablibrary.utils.MarshmallowPermissions
import com.dralaro.symbolablibrary.utils.getDataUrl
import com.dralaro.symbolablibrary.utils.continueWith
import com.dralaro.symbolablibrary.utils.safeActivity
import com.dralaro.symbolablibrary.utils.showMessage
import androidx.fragment.app.commit
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.ImageDecoder
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.provider.MediaStore
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.Button
import android.widget.EditText
import android.widget.ScrollView
import android.widget.TextView
import java.lang.ref.WeakReference
import java.text.DateFormat
import org.koin.core.Koin
import org.koin.core.component.KoinComponent
import org.koin.core.component.get
import org.koin.core.context.GlobalContext

class AccountDetailsActivity : BaseSettingsPageActivity(R.layout.activity_account_details, screenName = TAG), IAvatarViewHost, KoinComponent {
    private lateinit var firstNameText: EditText
    private lateinit var lastNameText: EditText
    private lateinit var emailText: TextView
    private lateinit var updateEmailButton: TextView
    private lateinit var header: View
    private lateinit var scroll: ScrollView

    private lateinit var avatarView: AvatarViewFragment

    private lateinit var loginMethod: TextView
    private lateinit var loginMethodLabel: View
    private lateinit var registrationDateText: TextView
    private lateinit var registrationDateLabel: View
    private lateinit var updateProgress: View
    /**
     * Assigned only when the application is an IApplication; onDestroy uses the nullable copy
     * below, so it never reads this field before assignment.
     */
    private lateinit var listener: EventObserver

    private val persistence : Persistence = get()

    private var userInfoChangeNotificationObserver: EventObserver? = null

    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        val updateButton: Button = findViewById(R.id.update_button)
        // The button stays disabled until onUpdateAccountDetailsComplete re-enables it, so
        // repeated taps cannot start overlapping updates. The names are saved first, user data is
        // reloaded only if the save succeeded, and the final step is scheduled on
        // Task.UI_THREAD_EXECUTOR.
        updateButton.setOnClickListener { view ->
            view.isEnabled = false
            // The keyboard is hidden only when it is taking text and some view has focus, since
            // hiding needs that view's window token.
            val inputMethodManager = getSystemService(Context.INPUT_METHOD_SERVICE) as? InputMethodManager
            if (inputMethodManager != null && inputMethodManager.isAcceptingText) {
                currentFocus?.let { inputMethodManager.hideSoftInputFromWindow(it.windowToken, 0) }
            }
            (application as? IApplication)?.let { app ->
                app.userAccountModel.updateAccountInfo(firstNameText.text.toString(), lastNameText.text.toString())
                    .onSuccessTask { app.userAccountModel.refreshUserData() }
                    .continueWith(Task.UI_THREAD_EXECUTOR) { fullTask ->
                        onUpdateAccountDetailsComplete(view, fullTask)
                    }
            }
        }
        val changeProfilePhotoButton: View = findViewById(R.id.change_profile_photo_button)
        changeProfilePhotoButton.setOnClickListener { chooseNewAvatar() }
        firstNameText = findViewById(R.id.first_name)
        lastNameText = findViewById(R.id.last_name)
        emailText = findViewById(R.id.email_et)
        updateEmailButton = findViewById(R.id.update_email_button)
        scroll = findViewById(R.id.scroll)
        header = findViewById(R.id.header)
        // Lift the header while the content is scrolled
        scroll.viewTreeObserver.addOnScrollChangedListener {
            // At the top (scrollY 0) the header is flat; any positive scrollY gives it the
            // header_elevation dimension.
            header.elevation = if (scroll.scrollY > 0) resources.getDimension(R.dimen.header_elevation) else 0f
        }

        updateEmailButton.setOnClickListener {
            AddChangeEmailActivity.show(this@AccountDetailsActivity, emailText.text.toString().trim())
        }

        loginMethod = findViewById(R.id.login_method)
        loginMethodLabel = findViewById(R.id.login_method_label)
        registrationDateText = findViewById(R.id.registration_date)
        registrationDateLabel = findViewById(R.id.registration_date_label)

        avatarView = AvatarViewFragment.create(AvatarViewMode.Edit)
        supportFragmentManager.commit {
            add(R.id.avatar_container, avatarView, "AvatarView")
        }

        updateProgress = findViewById(R.id.avatar_progress)

        // Without an IApplication no observer is registered, and onDestroy then has nothing to
        // unregister.
        val app = application as? IApplication ?: return

        listener = object : EventObserver(TAG) {
            // The observer is held by the application's event listener, so it keeps only a weak
            // reference and cannot keep a destroyed activity alive. The reference is read again
            // inside the runnable because the activity may be gone by the time the UI thread runs
            // it.
            private val ref = WeakReference(this@AccountDetailsActivity)

            override fun update(sender: Any?) {
                val activity = ref.get() ?: return
                activity.safeActivity?.runOnUiThread { ref.get()?.refresh() }
            }
        }

        app.eventListener.register("UserInfoChangedNotification", listener)
        userInfoChangeNotificationObserver = listener
    }

    override fun onDestroy() {
        // Clearing the field after unregistering means a second call cannot unregister the same
        // observer twice.
        userInfoChangeNotificationObserver?.let {
            (application as? IApplication)?.eventListener?.unregister(it)
            userInfoChangeNotificationObserver = null
        }

        super.onDestroy()
    }

    override fun avatarClicked() {
        chooseNewAvatar()
    }

    public override fun refresh() {
        val app = application as? IApplication ?: return

        val firstName = persistence.firstName
        val lastName = persistence.lastName
        val userEmail = persistence.userEmail
        val registrationDate = persistence.registrationDate

        // The date is formatted in the MEDIUM style of the default locale; a null date shows the
        // no_date_available text instead, and both registration views are made visible in either
        // case.
        if (registrationDate != null) {
            val formatter = DateFormat.getDateInstance(DateFormat.MEDIUM)
            registrationDateText.text = formatter.format(registrationDate)
        } else {
            registrationDateText.text = getString(R.string.no_date_available)
        }
        registrationDateLabel.visibility = View.VISIBLE
        registrationDateText.visibility = View.VISIBLE

        val loginMethod = persistence.loginType
        // The login-method row is hidden entirely when no login type is stored; otherwise the when
        // covers the four LoginType values handled here.
        if (loginMethod != null) {
            this.loginMethod.visibility = View.VISIBLE
            loginMethodLabel.visibility = View.VISIBLE

            this.loginMethod.text = when (loginMethod) {
                IUserAccountModel.LoginType.Email -> getString(R.string.email)
                IUserAccountModel.LoginType.Facebook -> getString(R.string.facebook)
                IUserAccountModel.LoginType.Google -> getString(R.string.google)
                IUserAccountModel.LoginType.Office365 -> getString(R.string.office365)
            }
        } else {
            this.loginMethod.visibility = View.GONE
            this.loginMethodLabel.visibility = View.GONE
        }

        firstNameText.setText(firstName)
        lastNameText.setText(lastName)
        emailText.setText(userEmail)

        val userData = app.userAccountModel.userData

        // The email row has three outcomes, checked in this order. A non-blank Google id shows the
        // email and hides the update button. A non-blank email with a password shows the email and
        // labels the button "change email". Any other case, for example an email with no password,
        // hides the email and labels the button "add email".
        userData?.googleId?.let { googleId ->
            if (!googleId.isNullOrBlank()) {
                emailText.visibility = View.VISIBLE
                updateEmailButton.visibility = View.GONE
                return
            }
        }

        // With an email and a password set, offer to change the email
        if (userEmail != null && !userEmail.isBlank() && persistence.userHasPassword) {
            emailText.visibility = View.VISIBLE
            updateEmailButton.text = getString(R.string.change_email)
            return
        }

        emailText.visibility = View.GONE
        updateEmailButton.text = getString(R.string.add_email)
    }

    private fun chooseNewAvatar() {
        (application as? IApplication)?.networkClient
            ?.detailedLog(LogActivityTypes.Registration, "EditAvatarClicked")
        // Without camera permission the request is made and the crop screen is not opened;
        // onRequestPermissionsResult calls this method again once permission is granted.
        if (!MarshmallowPermissions.checkPermissionForCamera(this)) {
            MarshmallowPermissions.requestPermissionForCamera(this)
        } else {
            // The crop is fixed at 1:1 and the result is scaled to fit inside 288 by 288 pixels.
            cropImage.launch(
                options {
                    setGuidelines(CropImageView.Guidelines.ON)
                    setAspectRatio(1, 1)
                    setRequestedSize(288, 288, CropImageView.RequestSizeOptions.RESIZE_INSIDE)
                    setFixAspectRatio(true)
                }
            )
        }
    }

    /**
     * Registered as a field initializer, so the launcher exists before the activity starts, as
     * registerForActivityResult requires.
     */
    private val cropImage = registerForActivityResult(CropImageContract()) { result ->
        handleAccountUpdate(this, result)
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // The permission result is checked on the UI thread, and a granted camera permission
        // restarts the avatar flow.
        safeActivity?.runOnUiThread {
            if (MarshmallowPermissions.hasPermissionBeenGranted(permissions, grantResults)) {
                chooseNewAvatar()
            }
        }
    }

    /**
     * Decoding and conversion run synchronously, so any exception they throw goes to
     * failedUpdating. Faults from the upload or the reload arrive instead through the task passed
     * to handleUpdateResult. The progress view is shown here and hidden by whichever of those ends
     * the flow.
     */
    private fun uploadImage(imageData: Uri) {
        val app = application as? IApplication ?: return

        updateProgress.visibility = View.VISIBLE
        try {
            val imageBitmap =
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                    ImageDecoder.decodeBitmap(ImageDecoder.createSource(contentResolver, imageData))
                } else {
                    @Suppress("DEPRECATION")
                    MediaStore.Images.Media.getBitmap(contentResolver, imageData)
                }

            val dataUrl = imageBitmap.getDataUrl()
            // This call is not chained to the upload; its task is neither awaited nor checked.
            app.userAccountModel.refreshWebSubscriptionStatus()
            // The upload is not continued on a UI executor, so handleUpdateResult moves its own
            // view changes onto the UI thread.
            app.networkClient.updateUserAvatar(dataUrl)
                .onSuccessTask { app.userAccountModel.refreshUserData() }
                .continueWith { task ->
                    handleUpdateResult(this, app, dataUrl, task)
                }
        } catch (e: Exception) {
            failedUpdating(e)
        }
    }

    /**
     * This may be called from a background thread, so the exception is recorded to Crashlytics
     * first and the view and message changes are posted to the UI thread.
     */
    private fun failedUpdating(e: Exception) {
        FirebaseCrashlytics.getInstance().recordException(e)
        safeActivity?.runOnUiThread {
            updateProgress.visibility = View.GONE
            showMessage(getString(R.string.avatar_failed_update))
        }
    }

    /** The end of the account-details update: the screen is refreshed and the button enabled. */
    fun onUpdateAccountDetailsComplete(view: View, task: Task<*>?) {
        // The task must be non-null. Because refresh reloads the fields from Persistence, a failed
        // update replaces the typed names with the stored ones before the failure message appears.
        val fullTask = task!!
        refresh()
        if (fullTask.isFaulted) {
            showMessage(getString(R.string.update_account_details_fail))
        } else {
            showMessage(getString(R.string.update_account_details_success), true)
        }
        view.isEnabled = true
    }

    /**
     * The persistence field's get() resolves through this, so it uses the global Koin context.
     */
    override fun getKoin(): Koin {
        return GlobalContext.get()
    }

    companion object {
        private const val TAG = "AccountDetails"

        /** The crop screen's result: a cropped image is uploaded, an error is reported. */
        @JvmStatic
        fun handleAccountUpdate(activity: AccountDetailsActivity, result: CropImageView.CropResult) = with(activity) {
            // A successful crop with a null uriContent does nothing: no upload starts and no
            // message is shown.
            if (result.error == null) {
                result.uriContent?.let { uploadImage(it) }
            } else {
                result.error?.let { failedUpdating(it) }
            }
        }

        /** The end of the avatar upload: the new image is shown, or the failure reported. */
        @JvmStatic
        fun handleUpdateResult(activity: AccountDetailsActivity, app: IApplication, dataUrl: String, task: Task<*>) = with(activity) {
            // A fault in either the upload or the user-data reload reports through failedUpdating.
            // On success, the new data URL is stored as the user's avatarBase64 on the UI thread
            // before the avatar fragment is refreshed and the progress view is hidden.
            if (task.isFaulted) {
                failedUpdating(task.error)
            } else {
                (application as? IApplication)?.networkClient
                    ?.detailedLog(LogActivityTypes.Registration, "UpdatedAvatar")
                safeActivity?.runOnUiThread {
                    app.userAccountModel.userData?.avatarBase64 = dataUrl
                    avatarView.refresh()
                    updateProgress.visibility = View.GONE
                }
            }
        }

        /**
         * Starts the screen from any activity with an explicit intent and no extras.
         */
        fun show(act: Activity) {
            act.startActivity(Intent(act, AccountDetailsActivity::class.java))
        }
    }
}
