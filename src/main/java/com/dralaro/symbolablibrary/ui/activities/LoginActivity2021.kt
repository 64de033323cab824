/*
 * Shows a combined sign-in and sign-up screen and sends the credential from each option to the
 * application's network client: email and password, Google, Microsoft or Facebook. The mode and
 * the analytics context come from intent extras that getLoginIntent writes and onCreate reads
 * back. Switching between sign-in and sign-up starts a fresh instance with the mode flipped and
 * finishes this one. Every path reports to one shared LoginOrSignupResponse, which either logs the
 * user in and finishes once initial user data has loaded, or hides the progress bar and shows a
 * toast. The Microsoft path finishes this activity, and the browser step then relaunches it with
 * the authorization result in its intent, which onCreate exchanges for a login.
 */
package com.dralaro.symbolablibrary.ui.activities

import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.os.CancellationSignal
import android.text.Html
import android.text.method.LinkMovementMethod
import android.util.Log
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import android.widget.Button
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import androidx.activity.OnBackPressedCallback
import androidx.credentials.CredentialManager
import androidx.credentials.CredentialManagerCallback
import androidx.credentials.CustomCredential
import androidx.credentials.GetCredentialRequest
import androidx.credentials.GetCredentialResponse
import androidx.credentials.PasswordCredential
import androidx.credentials.PublicKeyCredential
import androidx.credentials.exceptions.GetCredentialCancellationException
import androidx.credentials.exceptions.GetCredentialException
import bolts.Task
import com.appsflyer.AppsFlyerLib
import com.facebook.CallbackManager
import com.facebook.FacebookCallback
import com.facebook.FacebookException
import com.facebook.GraphRequest
import com.facebook.login.LoginManager
import com.facebook.login.LoginResult
import com.google.android.libraries.identity.googleid.GetGoogleIdOption
import com.google.android.libraries.identity.googleid.GoogleIdTokenCredential
import com.google.android.libraries.identity.googleid.GoogleIdTokenParsingException
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.dralaro.symbolablibrary.R
import com.dralaro.symbolablibrary.interfaces.IApplication
import com.dralaro.symbolablibrary.models.IUserAccountModel
import com.dralaro.symbolablibrary.models.Persistence
import com.dralaro.symbolablibrary.networking.INetworkClient
import com.dralaro.symbolablibrary.networking.RegistrationFunnelEvents
import com.dralaro.symbolablibrary.utils.Language
import com.dralaro.symbolablibrary.utils.LanguageSensitiveActivity
import com.dralaro.symbolablibrary.utils.continueWith
import com.dralaro.symbolablibrary.utils.getSafeActivity
import com.dralaro.symbolablibrary.utils.log
import com.dralaro.symbolablibrary.utils.showMessage
import java.util.concurrent.Executors
import net.openid.appauth.AuthorizationException
import net.openid.appauth.AuthorizationRequest
import net.openid.appauth.AuthorizationResponse
import net.openid.appauth.AuthorizationService
import net.openid.appauth.AuthorizationServiceConfiguration
import net.openid.appauth.CodeVerifierUtil
import net.openid.appauth.ResponseTypeValues
import org.koin.android.ext.android.inject

/**
 * The layout, labels and listeners are fixed once in onCreate. Changing the mode at runtime
 * therefore means launching a new instance (see showCreateAcc), not re-binding this one.
 */
class LoginActivity2021 : LanguageSensitiveActivity() {

    private val TAG = "Login"

    private lateinit var signInWithEmailTitle: TextView
    private lateinit var mainTitle: TextView
    private lateinit var mainTitle2: TextView
    private lateinit var signInTV: TextView
    private lateinit var signInTV2: TextView
    /**
     * These two containers stay null until the first onResume, because setupSignupControls assigns
     * them there and not in onCreate. Until then showEmailFields does nothing, and the back
     * handler always takes the finish branch.
     */
    private var emailFieldsContainer: View? = null
    private var loginOptionsContainer: View? = null
    private lateinit var emailET: EditText
    private var firstNameET: EditText? = null
    private var firstNameTV: TextView? = null
    private var lastNameET: EditText? = null
    private var lastNameTV: TextView? = null
    private lateinit var passwordET: EditText
    private var passLayout: LinearLayout? = null
    private var resetPassRow: LinearLayout? = null
    private lateinit var createAccBtn: Button
    private lateinit var loginSwitchBtn: Button
    private lateinit var loginSwitchBtn2: Button
    private lateinit var officeLogin: Button
    private lateinit var googleLogin: Button
    private lateinit var continueWithEmailButton: Button
    private lateinit var progressBar: View

    private val persistence: Persistence by inject()

    /**
     * This single instance is created in onCreate before any network call can start. The email,
     * Google, Microsoft and Facebook paths all report through it, so success and failure handling
     * is shared.
     */
    private lateinit var loginOrSignupResponse: INetworkClient.ILoginOrSignupResponse

    private lateinit var callbackManager: CallbackManager
    /**
     * This value is read from the extras and forced to false when signInOnlyMode is set. The
     * screen is only laid out for it once, in applyCreateAcc, so a toggle relaunches the activity
     * instead of changing this field.
     */
    private var signUpMode = false
    /**
     * The reason stays empty when the extra is missing. It goes into every funnel event, every
     * network login call and the launch intent of the Microsoft relaunch.
     */
    private var reason = ""
    private var signInOnlyMode = false
    /**
     * The feature list is shown only when this flag and signUpMode are both true (see
     * setupFeatures).
     */
    private var includeFeatureList = true
    private var loginSubject: String? = null
    private var loginTopic: String? = null
    private var loginSubTopic: String? = null
    /**
     * This list is set in onCreate and is empty when the extra is missing. It is passed to every
     * funnel event.
     */
    private lateinit var loginSourcePath: List<String>

    private lateinit var continueWithFacebook: Button
    private var facebookLoginFlag = false

    private lateinit var app: IApplication

    //Microsoft
    private lateinit var microsoftServiceConfig: AuthorizationServiceConfiguration
    /**
     * The service is created by createMicrosoftServiceConfig during onCreate and released in
     * onDestroy.
     */
    private lateinit var microsoftAuthorizationService: AuthorizationService


    fun onLoginClick(view: View) {
        logIn()
    }

    fun onEmailContinueClick(view: View) {
        showEmailFields()
    }

    /**
     * This handler backs the back arrow inside the email pane. It closes the email fields and
     * brings the provider buttons back.
     */
    fun onShowEmailFieldsClick(view: View) {
        showEmailFields(false)
    }

    fun onCloseClick(view: View) {
        finish()
    }

    fun onResetPasswordClick(view: View) {
        startActivity(Intent(this, ResetActivity::class.java))
    }

    /**
     * This handler and onToggleCreateAccClick behave the same. Both relaunch the screen in the
     * opposite mode.
     */
    fun onToggleSignUpClick(view: View) {
        showCreateAcc(!signUpMode)
    }

    fun onToggleCreateAccClick(view: View) {
        showCreateAcc(!signUpMode)
    }

    fun onGoogleLoginClick(view: View) {
        // The attempt is logged before the provider flow starts, so it is counted even if the user
        // later cancels. The Office and Facebook handlers do the same.
        app.networkClient.logRegistrationFunnelAction(
            RegistrationFunnelEvents.SignInAttempt("Google"),
            loginSourcePath,
            reason,
            loginSubject,
            loginTopic,
            loginSubTopic
        )
        onGoogleAuth()
    }

    fun onOfficeLoginClick(view: View) {
        app.networkClient.logRegistrationFunnelAction(
            RegistrationFunnelEvents.SignInAttempt("Office"),
            loginSourcePath,
            reason,
            loginSubject,
            loginTopic,
            loginSubTopic
        )
        onMsAuth()
    }

    fun onFacebookLoginClick(view: View) {
        app.networkClient.logRegistrationFunnelAction(
            RegistrationFunnelEvents.SignInAttempt("Facebook"),
            loginSourcePath,
            reason,
            loginSubject,
            loginTopic,
            loginSubTopic
        )
        // The result does not come back here. It arrives in onActivityResult, which passes it to
        // callbackManager and on to the callback registered in onCreate.
        LoginManager.getInstance().logInWithReadPermissions(this, listOf("email"))
    }

    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        app = application as IApplication

        // extras may be null, in which case every field keeps its default. The containsKey checks
        // keep the defaults for reason and both modes when their keys are absent, while subject,
        // topic and subtopic become null when their keys are absent.
        intent.extras.let { bundle ->
            bundle?.let {
                if (it.containsKey(LOGIN_REASON)) reason = it.getString(LOGIN_REASON) ?: ""
                if (it.containsKey(SIGN_IN_ONLY_MODE)) signInOnlyMode = it.getBoolean(
                    SIGN_IN_ONLY_MODE
                )
                if (it.containsKey(SIGN_UP_MODE)) signUpMode = it.getBoolean(SIGN_UP_MODE)
                loginSubject = it.getString(LOGIN_SUBJECT)
                loginTopic = it.getString(LOGIN_TOPIC)
                loginSubTopic = it.getString(LOGIN_SUBTOPIC)
                includeFeatureList = it.getBoolean(LOGIN_INCLUDE_FEATURE_LIST, true)
            }
        }
        // The source path is stored as a string array by getLoginIntent, so it is read back the
        // same way and turned into a list.
        loginSourcePath = intent.extras?.getStringArray(LOGIN_SOURCE)?.toList() ?: listOf()

        // The map carries only the reason. The event is chosen before signInOnlyMode can force
        // signUpMode to false a few lines below, whereas logSignIn runs after that override.
        var analyticsDataMap = hashMapOf<String, String>()
        analyticsDataMap["reason"] = reason
        if (signUpMode)
            app.firebase.firebaseEvent("show_signup", analyticsDataMap)
        else
            app.firebase.firebaseEvent("show_signin", analyticsDataMap)

        loginOrSignupResponse = LoginOrSignupResponse()

        // Result of a Microsoft sign-in started from onMsAuth, if this activity was relaunched by it
        val openIdAuthResponse: AuthorizationResponse? = AuthorizationResponse.fromIntent(intent)
        // This is non-null when the relaunch carried a failure or a cancellation from the
        // Microsoft authorization step, not a response.
        val openIdAuthException: AuthorizationException? = AuthorizationException.fromIntent(intent)

        if (signUpMode) {
            setContentView(R.layout.activity_login_signup_2021)
        } else {
            setContentView(R.layout.activity_login_signup_2021)
        }
        // Applies the system window insets as margins on the root view and uses the accent
        // background colour.
        applySystemWindowInsetsToMargin(findViewById(R.id.root_view), this.window, getColor(R.color.accent_background))

        // Sign-in-only mode hides the sign_in_box view and pins the screen to sign-in, whatever
        // SIGN_UP_MODE said.
        if (signInOnlyMode) {
            signUpMode = false
            findViewById<View>(R.id.sign_in_box).visibility = View.GONE
        }

        // progressBar has to be bound before the Microsoft exchange just below, because
        // showProgressBar touches it.
        progressBar = findViewById(R.id.progress_bar)
        val authorizationCode = openIdAuthResponse?.authorizationCode
        val codeVerifier = openIdAuthResponse?.request?.codeVerifier

        // The token exchange needs both the code and the code verifier that onMsAuth generated.
        // The verifier travels back inside the request stored in the response.
        if (authorizationCode != null && codeVerifier != null) {
            if (openIdAuthResponse!!.request.codeVerifier != null) {
                showProgressBar()
                app.networkClient.microsoftLogin(authorizationCode, codeVerifier, reason, loginOrSignupResponse)
            }
        } else if (openIdAuthException != null) {
            val errorMessage = openIdAuthException.localizedMessage
            if (errorMessage != null) {
                showToast(errorMessage)
                openIdAuthException.printStackTrace()
                FirebaseCrashlytics.getInstance().recordException(openIdAuthException)
            }
        }

        signInTV = findViewById(R.id.login_1_tv)
        signInTV2 = findViewById(R.id.login_1_tv2)
        emailET = findViewById(R.id.login_email_et)
        firstNameET = findViewById(R.id.firstname_et)
        firstNameTV = findViewById(R.id.firstname_tv)
        lastNameET = findViewById(R.id.lastname_et)
        lastNameTV = findViewById(R.id.lastname_tv)
        passwordET = findViewById(R.id.password_et)
        passLayout = findViewById(R.id.login_pass_layout)
        resetPassRow = findViewById(R.id.login_bottom_layout)

        // This button submits the email form through onLoginClick, and applyCreateAcc sets its
        // label for the current mode.
        createAccBtn = findViewById(R.id.reset_btn)
        loginSwitchBtn = findViewById(R.id.login_switch_btn)
        loginSwitchBtn2 = findViewById(R.id.login_switch_btn2)
        // This button is nullable because the layout may not contain it. When present it opens
        // ResetActivity.
        val loginBtn: Button? = findViewById(R.id.login_reset_btn)
        officeLogin = findViewById(R.id.office_login_btn)
        googleLogin = findViewById(R.id.continue_with_google)
        continueWithFacebook = findViewById(R.id.continue_with_facebook)
        continueWithEmailButton = findViewById(R.id.continue_with_email)

        // The provider buttons read "continue with …" in sign-up mode and "sign in with …"
        // otherwise.
        if (signUpMode) {
            officeLogin.setText(R.string.continue_with_office)
            googleLogin.setText(R.string.continue_with_google)
            continueWithFacebook.setText(R.string.continue_with_facebook)
            continueWithEmailButton.setText(R.string.continue_with_email)
        } else {
            officeLogin.setText(R.string.sign_in_with_office)
            googleLogin.setText(R.string.sign_in_with_google)
            continueWithFacebook.setText(R.string.sign_in_with_facebook)
            continueWithEmailButton.setText(R.string.sign_in_with_email)
        }
        continueWithEmailButton.setOnClickListener(::onEmailContinueClick)
        signInWithEmailTitle = findViewById(R.id.sign_in_with_email_title)
        mainTitle = findViewById(R.id.main_title)
        mainTitle2 = findViewById(R.id.main_title2)

        val oldTCLayout: View = findViewById(R.id.old_terms_conditions)
        val newTCLayout: TextView = findViewById(R.id.full_tos_text)
        val innerLayout: View = findViewById(R.id.sign_in_box)
        // Non-English locales get separate terms and privacy links, while English gets one
        // combined legal text. LinkMovementMethod is what makes the links inside the parsed HTML
        // respond to taps.
        if (Language.instance.isNonEnglish) {
            oldTCLayout.visibility = View.VISIBLE
            newTCLayout.visibility = View.GONE

            findViewById<TextView?>(R.id.terms_conditions)?.apply {
                text = Html.fromHtml(getString(R.string.terms_and_conditions), Html.FROM_HTML_MODE_LEGACY)
                movementMethod = LinkMovementMethod.getInstance()
            }
            findViewById<TextView?>(R.id.privacy_policy)?.apply {
                text = Html.fromHtml(getString(R.string.privacy_policy), Html.FROM_HTML_MODE_LEGACY)
                movementMethod = LinkMovementMethod.getInstance()
            }
        } else {
            oldTCLayout.visibility = View.GONE
            newTCLayout.visibility = View.VISIBLE
            newTCLayout.text = Html.fromHtml(getString(R.string.tos_legal_signup), Html.FROM_HTML_MODE_LEGACY)
            newTCLayout.movementMethod = LinkMovementMethod.getInstance()
        }

        officeLogin.setOnClickListener(::onOfficeLoginClick)
        googleLogin.setOnClickListener(::onGoogleLoginClick)
        // This runs only after every view it touches has been bound above. A lateinit view that is
        // still unset would throw here.
        applyCreateAcc(signUpMode)

        // The manager must exist before registerCallback uses it, and before any onActivityResult
        // forwards a result into it.
        callbackManager = CallbackManager.Factory.create()

        continueWithFacebook.setOnClickListener(::onFacebookLoginClick)

        LoginManager.getInstance().registerCallback(
            callbackManager,
            object : FacebookCallback<LoginResult> {
                // The login result holds only an access token. The Graph "me" request fetches the
                // profile, and its JSON text is what the network client receives.
                override fun onSuccess(loginResult: LoginResult) {
                    // With a null JSON object the request error is shown, with no progress bar.
                    val request = GraphRequest.newMeRequest(loginResult.accessToken) { jsonObject, response ->
                        if (jsonObject != null) {
                            showProgressBar()
                            app.networkClient.facebookLogin(jsonObject.toString(), signInOnlyMode, reason, loginOrSignupResponse)
                        } else {
                            this@LoginActivity2021.showMessage(response?.error?.errorMessage
                                ?: "", title = getString(R.string.login_failed))
                        }
                    }
                    val parameters = Bundle()
                    // This limits the Graph response to the id, both name parts and the email.
                    parameters.putString("fields", "id,first_name,last_name,email")
                    request.parameters = parameters
                    request.executeAsync()
                }

                // Cancelling does nothing here. No progress bar has been shown yet on this path,
                // so there is nothing to undo.
                override fun onCancel() {

                }

                // The error is recorded and then shown in a dialog. The text falls back from the
                // localized message to the plain message, and then to an empty string.
                override fun onError(exception: FacebookException) {
                    FirebaseCrashlytics.getInstance().recordException(exception)
                    this@LoginActivity2021.showMessage(exception.localizedMessage
                        ?: exception.message ?: "", title = getString(R.string.login_failed))
                }
            })

        createAccBtn.setOnClickListener(::onLoginClick)
        loginSwitchBtn.setOnClickListener(::onToggleSignUpClick)
        loginSwitchBtn2.setOnClickListener(::onToggleCreateAccClick)
        loginBtn?.setOnClickListener(::onResetPasswordClick)
        findViewById<View>(R.id.btnBack).setOnClickListener(::onCloseClick)

        // The second back button sits in the email pane and returns to the provider buttons
        // instead of closing the screen.
        val backFromEmailButton = findViewById<View>(R.id.btnBack2)
        backFromEmailButton.setOnClickListener(::onShowEmailFieldsClick)

        // This must run in onCreate, because onMsAuth uses the lateinit configuration and
        // onDestroy disposes the service.
        createMicrosoftServiceConfig()
        // The funnel event is logged after signInOnlyMode may have forced sign-in, so it reflects
        // the mode actually shown.
        logSignIn()

        onBackPressedDispatcher.addCallback(this, object : OnBackPressedCallback(true) {
            override fun handleOnBackPressed() {
                // While the email pane is open, back closes only the pane. Otherwise it closes the
                // activity.
                if (emailFieldsContainer?.visibility == View.VISIBLE) showEmailFields(false)
                else finish()
            }
        })
    }

    private fun logSignIn() {
        // The event is chosen from signUpMode alone. The context fields are the same ones sent
        // with every attempt event.
        val event = if (signUpMode) RegistrationFunnelEvents.ShowSignUp else RegistrationFunnelEvents.ShowSignIn
        app.networkClient.logRegistrationFunnelAction(event, loginSourcePath, reason, loginSubject, loginTopic, loginSubTopic)
    }

    /**
     * setupFeatures clears the list first, which matters because onResume calls it again on every
     * resume and the items would otherwise pile up. It returns early, leaving the list untouched,
     * if the application is not an IApplication.
     */
    private fun setupFeatures(featureList: ViewGroup) {
        val thisApplication = application as? IApplication ?: return
        featureList.removeAllViews()
        if (includeFeatureList && signUpMode) {
            for (featureListItem in thisApplication.listOfSignUpToGet) {
                // Each item is inflated with attachToRoot set to false and added by hand, so it
                // takes its layout params from featureList.
                val item = layoutInflater.inflate(R.layout.feature_text_view_subscriptions, featureList, false) as TextView
                item.setText(featureListItem)
                featureList.addView(item)
            }
        }
    }

    /**
     * Called from onResume. The containers are looked up here, which is why they are nullable
     * fields and not lateinit.
     */
    private fun setupSignupControls() {
        emailFieldsContainer = findViewById(R.id.login_with_email_container)
        loginOptionsContainer = findViewById(R.id.login_options_container)
        findViewById<ViewGroup>(R.id.signup_feature_list_box)?.let {
            setupFeatures(it)
        }
    }

    /**
     * Sign-up hides the reset-password row with INVISIBLE, so it keeps its space, but removes the
     * name fields with GONE. Both copies of each title and switch label are set together.
     */
    private fun applyCreateAcc(signUp: Boolean) {
        if (signUp) {
            resetPassRow?.visibility = View.INVISIBLE
            signInTV.text = getString(R.string.have_account)
            signInTV2.text = getString(R.string.have_account)
            createAccBtn.text = getString(R.string.create_account)
            loginSwitchBtn.text = getString(R.string.sign_in)
            loginSwitchBtn2.text = getString(R.string.sign_in)
            mainTitle.text = getString(R.string.sign_up_for_dralaro)
            mainTitle2.text = getString(R.string.sign_up_for_dralaro)
            signInWithEmailTitle.text = getString(R.string.sign_up_with_email)
            firstNameET?.visibility = View.VISIBLE
            firstNameTV?.visibility = View.VISIBLE
            lastNameET?.visibility = View.VISIBLE
            lastNameTV?.visibility = View.VISIBLE
        } else {
            resetPassRow?.visibility = View.VISIBLE
            signInTV.text = getString(R.string.dont_have_an_account)
            signInTV2.text = getString(R.string.dont_have_an_account)
            createAccBtn.text = getString(R.string.login)
            loginSwitchBtn.text = getString(R.string.create_account)
            loginSwitchBtn2.text = getString(R.string.create_account)
            mainTitle.text = getString(R.string.sign_in_to_dralaro_title)
            mainTitle2.text = getString(R.string.sign_in_to_dralaro_title)
            signInWithEmailTitle.text = getString(R.string.sign_in_with_email)
            firstNameET?.visibility = View.GONE
            firstNameTV?.visibility = View.GONE
            lastNameET?.visibility = View.GONE
            lastNameTV?.visibility = View.GONE
        }
    }

    private fun showEmailFields(show: Boolean = true) {
        // The keyboard is hidden only when the pane closes, because its focused field is about to
        // disappear.
        if (!show) hideKeyboard()
        emailFieldsContainer?.visibility = if (show) View.VISIBLE else View.GONE
        loginOptionsContainer?.visibility = if (show) View.GONE else View.VISIBLE
    }

    /**
     * This relaunches with every current extra except the mode, which is flipped, and then
     * finishes. The new instance runs onCreate again, so labels, analytics and funnel events all
     * match the new mode.
     */
    private fun showCreateAcc(signUp: Boolean) {
        showLoginScreen(reason, this, signInOnlyMode, signUp, loginSourcePath, loginSubject, loginTopic, loginSubTopic, includeFeatureList)
        finish()
    }

    /**
     * This must run on the main thread. The private wrapper below posts it there.
     */
    fun showProgressBarOnUi() {
        progressBar.visibility = View.VISIBLE
    }

    /**
     * Network and credential callbacks can arrive off the main thread. runOnUiThread runs the
     * block at once if already on it, and queues it otherwise.
     */
    private fun showProgressBar() {
        runOnUiThread { showProgressBarOnUi() }
    }

    fun hideProgressBarOnUi() {
        progressBar.visibility = View.GONE
    }

    private fun hideProgressBar() {
        runOnUiThread { hideProgressBarOnUi() }
    }

    private fun showToast(message: String) {
       // If getSafeActivity yields null, the message is dropped silently.
       getSafeActivity()?.runOnUiThread { showToastOnUiInternal(message) }
    }

    fun showToastOnUiInternal(message: String) {
        getSafeActivity()?.let {
            Toast.makeText(it, message, Toast.LENGTH_LONG).apply { setGravity(Gravity.CENTER, 0, 0) }.show()
        }
    }

    private fun hideKeyboard() {
        getSafeActivity()?.let {
            // The soft keyboard is dismissed through the focused view's window token. If the
            // window is missing or nothing has focus, nothing happens.
            val root: View? = (it.window ?: return).currentFocus
            if (root != null) {
                val inputMethodManager: InputMethodManager? = applicationContext.getSystemService(INPUT_METHOD_SERVICE) as? InputMethodManager
                inputMethodManager?.hideSoftInputFromWindow(root.windowToken, 0)
            }
        }
    }

    private fun onGoogleAuth() {
        // This returns before the progress bar is shown if the application is not an IApplication.
        val thisApplication = application as? IApplication ?: return
        // Instantiate a Google sign-in request
        val googleIdOption = GetGoogleIdOption.Builder()
            .setFilterByAuthorizedAccounts(false)
            .setServerClientId(thisApplication.googleRequestCode)
            .build()

// Create the Credential Manager request
        val request = GetCredentialRequest(listOf(googleIdOption))

        val credentialManager = CredentialManager.create(this)
        // A new single-thread executor is made on each attempt, and the callbacks below run on it.
        // That is why they use the runOnUiThread wrappers, and why each one shuts the executor
        // down when it finishes.
        val executor = Executors.newSingleThreadExecutor()

        showProgressBar()
        getSafeActivity()?.let {
            credentialManager.getCredentialAsync(
                context = it,
                request = request,
                cancellationSignal = CancellationSignal(),
                executor = executor,
                callback = object : CredentialManagerCallback<GetCredentialResponse, GetCredentialException> {
                    override fun onResult(result: GetCredentialResponse) {
                        // The progress bar stays visible here. The network response's onFail or
                        // the success path takes it down later.
                        handleSignIn(result)
                        executor.shutdown()
                    }

                    override fun onError(e: GetCredentialException) {
                        hideProgressBar()
                        executor.shutdown()
                        // A user cancellation ends quietly with no message. Any other error is
                        // logged and recorded, but the user is not told.
                        when (e) {
                            is GetCredentialCancellationException -> { }
                            else -> {
                                Log.e(TAG, "Google Sign-in Error " + e.message)
                                FirebaseCrashlytics.getInstance().recordException(e)
                            }
                        }
                    }
                }
            )
        }
    }

    /**
     * Only a CustomCredential of the Google ID-token type goes on to the network login. Every
     * other credential is only logged.
     */
    fun handleSignIn(result: GetCredentialResponse) {
        // Handle the successfully returned credential.
        when (val credential = result.credential) {
            is PublicKeyCredential -> {
                Log.w(TAG, "Google PublicKeyCredential")
            }
            is PasswordCredential -> {
                val userName = credential.id
                Log.w(TAG, "Google PasswordCredential with user id: $userName")
            }
            is CustomCredential -> {
                if (credential.type == GoogleIdTokenCredential.TYPE_GOOGLE_ID_TOKEN_CREDENTIAL) {
                    try {
                        // Use googleIdTokenCredential and extract the ID to validate and
                        // authenticate on your server.
                        val googleIdTokenCredential = GoogleIdTokenCredential.createFrom(credential.data)
                        app.networkClient.googleLogin(googleIdTokenCredential.idToken, reason, loginOrSignupResponse)
                    } catch (e: GoogleIdTokenParsingException) {
                        Log.e(TAG, "Received an invalid google id token response", e)
                        FirebaseCrashlytics.getInstance().log(Log.WARN, TAG, "Received an invalid google id token response")
                        // A parse failure goes through the shared failure path, which hides the
                        // progress bar and shows the login_failed string.
                        loginOrSignupResponse.onFail(R.string.login_failed)
                    }
                } else {
                    // Catch any unrecognized custom credential type here.
                    Log.e(TAG, "Unexpected type of credential 1")
                    FirebaseCrashlytics.getInstance().log(Log.WARN, TAG, "Google login - Unexpected type of credential 1 ")
                }
            }
            else -> {
                // Catch any unrecognized credential type here.
                Log.e(TAG, "Unexpected type of credential 2")
                FirebaseCrashlytics.getInstance().log(Log.WARN, TAG, "Google login - Unexpected type of credential 2")
            }
        }
    }

    /**
     * Forwarding to callbackManager is how the Facebook login activity's result reaches the
     * callback registered in onCreate.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        callbackManager.onActivityResult(requestCode, resultCode, data)
        super.onActivityResult(requestCode, resultCode, data)
    }

    private fun createMicrosoftServiceConfig() {
        // The authorization and token endpoints are fixed here. Client id, scope and redirect are
        // added per request in onMsAuth.
        microsoftServiceConfig = AuthorizationServiceConfiguration(
            Uri.parse("https://login.microsoftonline.com/common/oauth2/v2.0/authorize"),
            Uri.parse("https://login.microsoftonline.com/common/oauth2/v2.0/accessToken")
        )

        microsoftAuthorizationService = AuthorizationService(this)
    }

    /**
     * This uses PKCE: a random verifier is attached to the request, and the library carries the
     * request back in the response so that onCreate can read the verifier. The consent prompt
     * makes the consent screen appear on every attempt.
     */
    private fun onMsAuth() {
        val codeVerifier: String = CodeVerifierUtil.generateRandomCodeVerifier()

        val authRequestBuilder = AuthorizationRequest.Builder(
            microsoftServiceConfig,
            MICROSOFT_CLIENT_ID,
            ResponseTypeValues.CODE,
            Uri.parse(app.microsoftRedirectUri)
        )
            .setCodeVerifier(codeVerifier)
            .setScope("openid profile User.ReadBasic.All User.Read")
            .setPrompt("consent")

        val authRequest: AuthorizationRequest = authRequestBuilder.build()

        val applicationContext = app.thisApplicationContext
        // The relaunch intent carries only the reason and sign-in-only mode. The new instance
        // therefore starts with signUpMode false, an empty source path and null subject fields.
        // NEW_TASK is set because the intent is started from the application context, not an
        // activity.
        val successIntent = Intent(applicationContext, LoginActivity2021::class.java)
        successIntent.putExtra(LOGIN_REASON, reason)
        successIntent.putExtra(SIGN_IN_ONLY_MODE, signInOnlyMode)
        successIntent.flags = Intent.FLAG_ACTIVITY_NEW_TASK

        val pendingIntentFlags: Int
        // From Android 12 on, a PendingIntent must state its mutability. Marking it mutable lets
        // the authorization result be filled into the intent when it is sent. UPDATE_CURRENT
        // replaces the extras of any matching PendingIntent already in place.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.S) {
            pendingIntentFlags = PendingIntent.FLAG_MUTABLE or PendingIntent.FLAG_UPDATE_CURRENT
        } else {
            pendingIntentFlags = PendingIntent.FLAG_UPDATE_CURRENT
        }

        val completionIntent = PendingIntent.getActivity(applicationContext, 0, successIntent, pendingIntentFlags)
        // Completion and cancellation use the same target. onCreate tells them apart by whether
        // the intent holds a response or an exception.
        val cancelIntent = PendingIntent.getActivity(applicationContext, 0, successIntent, pendingIntentFlags)

        microsoftAuthorizationService.performAuthorizationRequest(
            authRequest,
            completionIntent,
            cancelIntent
        )

        // This instance closes right away. The outcome is handled by the new instance started from
        // the PendingIntent.
        finish()
    }

    override fun onDestroy() {
        super.onDestroy()
        // This releases the resources held by the authorization service created in onCreate.
        microsoftAuthorizationService.dispose()
    }

    override fun onResume() {
        super.onResume()

        if (facebookLoginFlag) {
            facebookLoginFlag = false
        }
        // The containers and the feature list are rebuilt on every resume (see
        // setupSignupControls).
        setupSignupControls()
    }

    override fun onStop() {
        super.onStop()

        // A missing or empty status is recorded as canceled each time the screen stops. The
        // success path writes "success" first, and this check then leaves that value as it is.
        val loginStatus = persistence.getString("loginStatus")
        if (loginStatus == null || loginStatus.isEmpty()) {
            persistence.putString("loginStatus", "canceled")
        }
    }

    /**
     * The fields are sent exactly as typed. The mode decides between an account-creation call with
     * names and a plain login, and each is preceded by its own funnel attempt event.
     */
    private fun logIn() {
        val email = emailET.text.toString()
        val pass = passwordET.text.toString()
        showProgressBar()
        if (signUpMode) {
            val firstName = firstNameET?.text.toString()
            val lastName = lastNameET?.text.toString()
            app.networkClient.logRegistrationFunnelAction(RegistrationFunnelEvents.SignUpAttempt("Email"), loginSourcePath, reason, loginSubject, loginTopic, loginSubTopic)
            app.networkClient.createAccount(email, pass, firstName, lastName, reason, loginOrSignupResponse, signUpMode)
        } else {
            app.networkClient.logRegistrationFunnelAction(RegistrationFunnelEvents.SignInAttempt("Email"), loginSourcePath, reason, loginSubject, loginTopic, loginSubTopic)
            app.networkClient.login(email, pass, reason, loginOrSignupResponse, signUpMode)
        }
    }

    inner class LoginOrSignupResponse : INetworkClient.ILoginOrSignupResponse {
        /**
         * The analytics event depends on isSignUp: a login event tagged with the channel, or a
         * completed-registration event tagged with the method. The status and login type are
         * stored before the account model logs in, and the screen finishes only after the initial
         * user-data task completes on the UI thread.
         */
        override fun onSucceed(connectedId: String, connectedIdKey: String?, loginType: IUserAccountModel.LoginType, isSignUp: Boolean) {
            if (!isSignUp) {
                val eventValues: MutableMap<String, Any> = HashMap()
                eventValues["af_channel"] = loginType.name
                AppsFlyerLib.getInstance().logEvent(getSafeActivity(), "af_login", eventValues)
            } else {
                val eventValues: MutableMap<String, Any> = HashMap()
                eventValues["af_registration_method"] = loginType.name
                eventValues["af_achievement_id"] = ""
                AppsFlyerLib.getInstance().logEvent(getSafeActivity(), "af_complete_registration", eventValues)
            }
            persistence.putString("loginStatus", "success")
            persistence.loginType = loginType
            app.userAccountModel.logInWithConnectedId(connectedId, connectedIdKey)
            // The progress bar stays up until this task completes. onSucceedTaskDone then hides it
            // and finishes the activity.
            app.userAccountModel.doneGettingInitialUserDataTask.continueWith(Task.UI_THREAD_EXECUTOR) {
                onSucceedTaskDone(this@LoginActivity2021, it)
            }
         }

        override fun onFail(error: String) {
            hideProgressBar()
            // The isDestroyed check keeps a toast from being shown for an activity that has
            // already been destroyed.
            if (!isDestroyed) {
                showToast(error)
            }
        }

        override fun onFail(loginError: Int) {
            hideProgressBar()
            // The string resource id is resolved to text, and the call then delegates to the
            // String overload.
            val error = resources.getString(loginError)
            onFail(error)
        }
    }

    companion object {
        /**
         * These keys are shared by getLoginIntent, onMsAuth and onCreate. A key renamed in one
         * place must be renamed in all of them, or the value falls back to its default.
         */
        private const val LOGIN_REASON = "Login_Reason"
        private const val SIGN_IN_ONLY_MODE = "SignInMode"
        private const val SIGN_UP_MODE = "SignUpMode"
        private const val LOGIN_SUBJECT = "LOGIN_SUBJECT"
        private const val LOGIN_TOPIC = "LOGIN_TOPIC"
        private const val LOGIN_SUBTOPIC = "LOGIN_SUBTOPIC"
        private const val LOGIN_SOURCE = "LOGIN_SOURCE"
        private const val LOGIN_INCLUDE_FEATURE_LIST = "LOGIN_INCLUDE_FEATURE_LIST"
        /**
         * This is the client id sent in each Microsoft authorization request.
         */
        private const val MICROSOFT_CLIENT_ID = "YOUR_MICROSOFT_CLIENT_ID"
        /**
         * This is the notification key passed to the application's event listener by
         * showLoginScreenWithForceMessage.
         */
        const val GLOBAL_ALERTS_NOTIFICATION = "GlobalLogoutAlert"

        @JvmStatic
        fun onSucceedTaskDone(activity: LoginActivity2021, task: Task<*>) {
            activity.getSafeActivity()?.let {
                activity.hideProgressBar()
                activity.finish()
            }
        }

        /**
         * Every context value becomes an extra. The source path goes in as an array because
         * onCreate reads it with getStringArray. For example, listOf("home", "paywall") is stored
         * as a two-element array and read back as the same two-item list.
         */
        fun getLoginIntent(reason: String, activityContext: Context, signInOnlyMode: Boolean, signUpMode: Boolean,  loginSourcePath: List<String> , loginSubject: String? = null,  loginTopic: String? = null, loginSubTopic: String? = null, includeFeatureList: Boolean = true) : Intent {
            val signInIntent = Intent(activityContext, LoginActivity2021::class.java)
            signInIntent.putExtra(LOGIN_REASON, reason)
            signInIntent.putExtra(SIGN_IN_ONLY_MODE, signInOnlyMode)
            signInIntent.putExtra(SIGN_UP_MODE, signUpMode)
            signInIntent.putExtra(LOGIN_SUBJECT, loginSubject)
            signInIntent.putExtra(LOGIN_TOPIC, loginTopic)
            signInIntent.putExtra(LOGIN_SUBTOPIC, loginSubTopic)
            signInIntent.putExtra(LOGIN_SOURCE, loginSourcePath.toTypedArray())
            signInIntent.putExtra(LOGIN_INCLUDE_FEATURE_LIST, includeFeatureList)

            return signInIntent
        }

        fun showLoginScreen(reason: String, activityContext: Context, signInOnlyMode: Boolean, signUpMode: Boolean,  loginSourcePath: List<String>, loginSubject: String? = null,  loginTopic: String? = null, loginSubTopic: String? = null, includeFeatureList: Boolean = true) {
            val signInIntent: Intent = getLoginIntent(reason, activityContext, signInOnlyMode, signUpMode, loginSourcePath, loginSubject, loginTopic, loginSubTopic, includeFeatureList)
            // The intent is started from the given context, with no added flags.
            activityContext.startActivity(signInIntent)
        }

        fun showLoginScreenWithForceMessage(application: IApplication) {
            // This does not open the screen itself. It only notifies the event listener's
            // observers with GLOBAL_ALERTS_NOTIFICATION.
            application.eventListener.notifyObservers(GLOBAL_ALERTS_NOTIFICATION)
        }
    }
}
