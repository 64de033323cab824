/*
 * Presents the sign-in and sign-up screen and runs three login routes: email and password,
 * Facebook, and Microsoft OAuth through AppAuth. All three report back through the one shared
 * LoginOrSignupResponse. onCreate reads the launch extras (reason, mode flags, subject fields,
 * source path), picks the layout from the mode, wires the buttons and reports the screen to
 * analytics and the registration funnel. The Microsoft route finishes this activity and relies on
 * the authorization service relaunching it with the result in its intent, which onCreate then
 * hands to the network client. Switching between sign-in and sign-up restarts the activity. A
 * success stores "success" under loginStatus and finishes, while onStop stores "canceled" when no
 * status was stored.
 */
package com.dralaro.symbolablibrary.ui.activities

import android.app.Activity
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.graphics.Typeface
import android.net.Uri
import android.os.Bundle
import android.text.Html
import android.text.method.LinkMovementMethod
import android.util.Log
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import androidx.core.content.ContextCompat
import bolts.Continuation
import com.facebook.CallbackManager
import com.facebook.FacebookCallback
import com.facebook.FacebookException
import com.facebook.GraphRequest
import com.facebook.login.LoginResult
import com.facebook.login.widget.LoginButton
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.dralaro.symbolablibrary.R
import com.dralaro.symbolablibrary.billing.IBillingManager.SubscriptionDuration
import com.dralaro.symbolablibrary.interfaces.IApplication
import com.dralaro.symbolablibrary.models.IUserAccountModel
import com.dralaro.symbolablibrary.networking.INetworkClient
import com.dralaro.symbolablibrary.networking.LogActivityTypes
import com.dralaro.symbolablibrary.networking.RegistrationFunnelEvents
import com.dralaro.symbolablibrary.ui.ApplicationBase
import com.dralaro.symbolablibrary.utils.LanguageSensitiveActivity
import com.dralaro.symbolablibrary.utils.getSafeActivity
import com.dralaro.symbolablibrary.utils.showMessage
import java.lang.ref.WeakReference
import net.openid.appauth.AuthorizationException
import net.openid.appauth.AuthorizationRequest
import net.openid.appauth.AuthorizationResponse
import net.openid.appauth.AuthorizationService
import net.openid.appauth.AuthorizationServiceConfiguration
import net.openid.appauth.CodeVerifierUtil

/**
 * Fields below are bound in onCreate or setupSignupControls. The nullable ones belong to views
 * that only some layouts contain, since findViewById yields null for a view the inflated layout
 * lacks.
 */
class LoginActivity : LanguageSensitiveActivity() {
    companion object {

        /**
         * Extra keys for the two mode flags. onCreate reads each flag only when its key is
         * present, otherwise the field keeps false.
         */
        private const val SIGN_IN_ONLY_MODE = "SignInMode"
        private const val SIGN_UP_MODE = "SignUpMode"

        private const val LOGIN_SUBJECT = "LOGIN_SUBJECT"
        private const val LOGIN_TOPIC = "LOGIN_TOPIC"
        private const val LOGIN_SUBTOPIC = "LOGIN_SUBTOPIC"

        private const val LOGIN_SOURCE = "LOGIN_SOURCE"

        private const val MICROSOFT_CLIENT_ID = "YOUR_MICROSOFT_CLIENT_ID"

        /**
         * Builds the launch intent that onCreate reads back. The source path travels as a String
         * array because intent extras take arrays, and onCreate turns it back into a list. Null
         * subject, topic or subtopic values are put as null extras and read back as null.
         */
        fun getLoginIntent(reason: String, context: Context, signInOnlyMode: Boolean, signUpMode: Boolean, sourcePath: List<String>, loginSubject: String? = null, loginTopic: String? = null, loginSubTopic: String? = null) : Intent {
            val intent = Intent(context, LoginActivity::class.java)
            intent.putExtra(LOGIN_REASON, reason)
            intent.putExtra(SIGN_IN_ONLY_MODE, signInOnlyMode)
            intent.putExtra(SIGN_UP_MODE, signUpMode)
            intent.putExtra(LOGIN_SUBJECT, loginSubject)
            intent.putExtra(LOGIN_TOPIC, loginTopic)
            intent.putExtra(LOGIN_SUBTOPIC, loginSubTopic)

            val pathArray = sourcePath.toTypedArray()
            intent.putExtra(LOGIN_SOURCE, pathArray)

            return intent
        }

        fun showLoginScreen(reason: String, context: Context, signInOnlyMode: Boolean, signUpMode: Boolean, sourcePath: List<String>, loginSubject: String? = null, loginTopic: String? = null, loginSubTopic: String? = null) {
            val intent = getLoginIntent(reason, context, signInOnlyMode, signUpMode, sourcePath, loginSubject, loginTopic, loginSubTopic)
            context.startActivity(intent)
        }

        /**
         * Opens no screen itself: it only broadcasts GlobalAlertsNotification through the
         * application's event listener, so any visible effect depends on the observers registered
         * for that name.
         */
        fun showLoginScreenWithForceMessage(application: IApplication) {
            application.eventListener.notifyObservers(GlobalAlertsNotification)
        }

        /**
         * Also put on the Microsoft completion intent in onMsAuth, so the relaunched activity
         * keeps the same reason.
         */
        private const val LOGIN_REASON = "Login_Reason"
        const val GlobalAlertsNotification = "GlobalLogoutAlert"
    }
    private lateinit var microsoftServiceConfig: AuthorizationServiceConfiguration
    private lateinit var microsoftAuthorizationService: AuthorizationService

    private lateinit var facebookLoginButton: LoginButton
    private lateinit var officeLoginButton: Button

    /**
     * Chooses the layout in onCreate and whether logIn creates an account or signs in. Forced to
     * false whenever signInOnlyMode is set.
     */
    private var signUpMode = false

    private lateinit var signInTextView: TextView

    private lateinit var emailEditText: EditText
    private var firstNameEditText: EditText? = null
    private var lastNameEditText: EditText? = null
    private lateinit var passwordEditText: EditText

    private lateinit var progressBar: View

    private lateinit var passwordLayout: LinearLayout
    private var resetLayout: LinearLayout? = null
    private var headerTextView: TextView? = null

    // For Brogressive signup
    private var continueWithEmailButton: Button? = null
    private var emailFieldsWrapper: View? = null
    private var orText: View? = null

    /**
     * When true, the create-account row is hidden and sign-up mode is overridden.
     */
    private var signInOnlyMode = false

    private lateinit var createAccountButton: Button
    private lateinit var switchLoginSignInButton: Button

    private lateinit var callbackManager: CallbackManager
    private val TAG = "Login"

    private lateinit var app: ApplicationBase

    private var reason = ""
    private var facebookLoginFlag = false
    private lateinit var loginSourcePath: List<String>
    /**
     * One instance, created in onCreate, is passed to every network login call, so all routes
     * share the same success and failure handling.
     */
    private lateinit var loginOrSignupResponse: INetworkClient.ILoginOrSignupResponse
    /**
     * Ordering matters: the Microsoft service is created first so onDestroy can always dispose it.
     * Extras are read before setContentView because the layout depends on signUpMode. The progress
     * bar is bound before any Microsoft exchange calls showProgressBar.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        app = application as ApplicationBase

        createMicrosoftServiceConfig()

        val b = intent.extras
        if (b != null) {
            if (b.containsKey(LOGIN_REASON)) {
                reason = b.getString(LOGIN_REASON) ?: ""
            }

            if (b.containsKey(SIGN_IN_ONLY_MODE)) {
                signInOnlyMode = b.getBoolean(SIGN_IN_ONLY_MODE)
            }

            if (b.containsKey(SIGN_UP_MODE)) {
                signUpMode = b.getBoolean(SIGN_UP_MODE)
            }

            loginSubject = b.getString(LOGIN_SUBJECT)
            loginTopic = b.getString(LOGIN_TOPIC)
            loginSubTopic = b.getString(LOGIN_SUBTOPIC)
        }

        // A missing source array gives an empty list, so the lateinit is always set.
        loginSourcePath = (intent.extras?.getStringArray(LOGIN_SOURCE))?.toList() ?: emptyList()
        // Sign-in-only wins: with both flags true, the screen uses activity_login, logs
        // "show_signin" and submits a sign-in.
        if (signInOnlyMode) signUpMode = false

        val event = if (signUpMode) {
            "show_signup"
        } else {
            "show_signin"
        }

        val eventParam = hashMapOf<String, String>("reason" to reason)

        app.firebase.firebaseEvent(event, eventParam)

        loginOrSignupResponse = LoginOrSignupResponse()

        // Both are null on a normal launch. They carry data only when AppAuth relaunches this
        // activity through the completion intent built in onMsAuth.
        val resp = AuthorizationResponse.fromIntent(intent)
        val ex = AuthorizationException.fromIntent(intent)

        if (signUpMode) {
            setContentView(R.layout.activity_login_signup)
        } else {
            setContentView(R.layout.activity_login)
        }

        progressBar = findViewById(R.id.progress_bar)

        val microAuthCode = resp?.authorizationCode
        val codeVerifier = resp?.request?.codeVerifier
        // The server exchange needs both the authorization code and the code verifier that
        // onMsAuth attached to the request.
        if (microAuthCode != null && codeVerifier != null) {
            if (resp?.request?.codeVerifier != null) {
                showProgressBar()
                app.networkClient.microsoftLogin(microAuthCode, codeVerifier, reason, loginOrSignupResponse)
            }
        } else {
            // A failed or cancelled Microsoft attempt arrives here. It is shown and recorded only
            // when the exception has a localized message.
            if (ex != null) {
                val message = ex.localizedMessage
                if (message != null) {
                    showToast(message)
                    ex.printStackTrace()
                    FirebaseCrashlytics.getInstance().recordException(ex)
                }
            }
        }

        signInTextView = findViewById(R.id.login_1_tv)
        emailEditText = findViewById(R.id.login_email_et)
        firstNameEditText = findViewById(R.id.firstname_et)
        lastNameEditText = findViewById(R.id.lastname_et)
        passwordEditText = findViewById(R.id.password_et)
        passwordLayout = findViewById(R.id.login_pass_layout)
        resetLayout = findViewById(R.id.login_bottom_layout)
        createAccountButton = findViewById(R.id.reset_btn)
        switchLoginSignInButton = findViewById(R.id.login_switch_btn)
        val createAccountRow = findViewById<LinearLayout>(R.id.have_account_container)
        val resetButton = findViewById<Button>(R.id.login_reset_btn)
        facebookLoginButton = findViewById(R.id.facebook_btn)
        officeLoginButton = findViewById(R.id.office_login_btn)
        headerTextView = findViewById(R.id.login_header)

        headerTextView?.text = getText(app.headerLoginTextId)

        val termsAndConditions = findViewById<TextView>(R.id.terms_conditions)
        // The strings are HTML. LinkMovementMethod makes their links respond to taps.
        termsAndConditions?.text = Html.fromHtml(getString(R.string.terms_and_conditions), Html.FROM_HTML_MODE_LEGACY)
        termsAndConditions?.movementMethod = LinkMovementMethod.getInstance()

        val privacyPolicy = findViewById<TextView>(R.id.privacy_policy)
        privacyPolicy?.text = Html.fromHtml(getString(R.string.privacy_policy), Html.FROM_HTML_MODE_LEGACY)
        privacyPolicy?.movementMethod = LinkMovementMethod.getInstance()

        // Initial visibility follows only the ads flag. refresh, run from onResume, also hides the
        // panel when there is nothing to subscribe for.
        val subscriptionPanel = findViewById<View>(R.id.subscription_panel)
        if (subscriptionPanel != null) {
            if (app.interfaceDisplayConfiguration.shouldDisplayAds) {
                subscriptionPanel.visibility = View.VISIBLE
            } else {
                subscriptionPanel.visibility = View.GONE
            }
        }

        val microsoftIcon = ContextCompat.getDrawable(this, R.drawable.office)
        officeLoginButton.setCompoundDrawablesWithIntrinsicBounds(microsoftIcon, null, null, null)
        officeLoginButton.setOnClickListener {
            onMsAuth()
        }
        setNiceButton(officeLoginButton)

        // Sets the labels for the current mode. Toggling later relaunches the activity instead of
        // calling this again.
        applyCreateAcc(signUpMode)

        // The Facebook button delivers its result through this manager, which is fed from
        // onActivityResult.
        callbackManager = CallbackManager.Factory.create()
        facebookLoginButton.setPermissions("email")
        facebookLoginButton.registerCallback(callbackManager, object : FacebookCallback<LoginResult> {
            override fun onSuccess(loginResult: LoginResult) {
                // The Graph "me" request fetches only these profile fields. A null profile object
                // shows the request error, with the progress bar never shown.
                val request = GraphRequest.newMeRequest(
                        loginResult.accessToken
                ) { obj, response ->
                    if (obj != null) {
                        Log.i(TAG, "User response: $obj")
                        showProgressBar()
                        // The profile JSON is sent as a string. The sign-in-only flag goes with
                        // it.
                        app.networkClient.facebookLogin(obj.toString(), signInOnlyMode, reason, loginOrSignupResponse)
                    } else {
                        // Falls back to an empty message when the response carries no error text.
                        this@LoginActivity.showMessage(response?.error?.errorMessage
                                ?: "", title = getString(R.string.login_failed))
                    }
                }
                val parameters = Bundle()
                parameters.putString("fields", "id,first_name,last_name,email")
                request.parameters = parameters
                request.executeAsync()
            }

            // A cancelled Facebook login shows nothing and leaves the screen unchanged.
            override fun onCancel() {}
            override fun onError(exception: FacebookException) {
                FirebaseCrashlytics.getInstance().recordException(exception)
                this@LoginActivity.showMessage(exception.localizedMessage
                        ?: exception.message
                        ?: "", title = getString(R.string.login_failed))
            }
        })

        // The button with id reset_btn is the main submit. logIn signs in or creates an account
        // depending on signUpMode.
        createAccountButton.setOnClickListener { logIn() }

        if (signInOnlyMode) {
            createAccountRow.visibility = View.GONE
        } else {
            // Toggling the mode relaunches the screen through showCreateAcc rather than changing
            // this instance.
            switchLoginSignInButton.setOnClickListener { showCreateAcc(!signUpMode) }
        }

        resetButton?.setOnClickListener {
            val intent = Intent(this@LoginActivity, ResetActivity::class.java)
            startActivity(intent)
        }

        findViewById<View>(R.id.btnBack).setOnClickListener { finish() }

        // Reports ShowSignUp or ShowSignIn to the registration funnel with the same context fields
        // used on success.
        logSignIn()

    }

    /**
     * In sign-up mode the reset area becomes INVISIBLE, not GONE, so it keeps its space. The three
     * labels swap between the two modes.
     */
    private fun applyCreateAcc(createAcc: Boolean) {
        if (createAcc) {
            resetLayout?.visibility = View.INVISIBLE
            signInTextView.text = getString(R.string.have_account)
            createAccountButton.text = getString(R.string.create_account)
            switchLoginSignInButton.text = getString(R.string.sign_in)
        } else {
            resetLayout?.visibility = View.VISIBLE
            signInTextView.text = getString(R.string.dont_have_an_account)
            createAccountButton.text = getString(R.string.login)
            switchLoginSignInButton.text = getString(R.string.create_account)
        }
    }

    /**
     * The authorize and token endpoints are fixed, and the null third argument means no
     * registration endpoint. The AuthorizationService holds resources that onDestroy releases.
     */
    private fun createMicrosoftServiceConfig() {
        val serviceConfiguration = AuthorizationServiceConfiguration(
                Uri.parse("https://login.microsoftonline.com/common/oauth2/v2.0/authorize"),
                Uri.parse("https://login.microsoftonline.com/common/oauth2/v2.0/accessToken"),
                null)

        microsoftServiceConfig = serviceConfiguration
        microsoftAuthorizationService = AuthorizationService(this)
    }

    /**
     * Posted to the UI thread because network callbacks may arrive on other threads.
     */
    private fun hideProgressBar() {
        runOnUiThread { progressBar.visibility = View.GONE }
    }

    /**
     * Field contents are sent as typed, with no local checks. The progress bar is shown first and
     * is hidden by the shared response callbacks.
     */
    private fun logIn() {
        val user = emailEditText.text.toString()
        val password = passwordEditText.text.toString()

        showProgressBar()
        if (signUpMode) {
            val firstName = firstNameEditText?.text.toString()
            val lastName = lastNameEditText?.text.toString()

            app.networkClient.createAccount(user, password, firstName, lastName, reason,
                    loginOrSignupResponse, signUpMode
            )

        } else {
            app.networkClient.login(user, password, reason, loginOrSignupResponse, signUpMode)
        }
    }

    private fun logSignIn() {
        val event = if (signUpMode) RegistrationFunnelEvents.ShowSignUp else RegistrationFunnelEvents.ShowSignIn
        app.networkClient.logRegistrationFunnelAction(event, loginSourcePath, reason, loginSubject,
                loginTopic, loginSubTopic)
    }


    /**
     * Forwarded so the Facebook SDK can finish its login flow.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        callbackManager.onActivityResult(requestCode, resultCode, data)
    }

    override fun onDestroy() {
        super.onDestroy()
        microsoftAuthorizationService.dispose()
    }

    /**
     * refresh runs once billing has finished booting, through a weak reference.
     * setupSignupControls runs on every resume and rebuilds the feature lists each time.
     */
    override fun onResume() {
        super.onResume()

        // Only a weak reference is kept so the pending task does not hold on to the activity
        val weakReference = WeakReference(this)
        app.billingManager.completedBootingUpTask.continueWith(Continuation<String, Unit?> {
            weakReference.get()?.refresh()
        })

        if (facebookLoginFlag) {
            facebookLoginFlag = false
        }

        setupSignupControls()
    }

    /**
     * Any earlier non-empty status, such as the "success" written before finish, is left
     * unchanged. Only an unset or empty status becomes "canceled".
     */
    override fun onStop() {
        super.onStop()

        val loginStatus = app.persistence.getString("loginStatus")
        if (loginStatus.isNullOrEmpty()) {
            app.persistence.putString("loginStatus", "canceled")
        }
    }

    /**
     * Starts a PKCE authorization-code request. The random value is used as the code verifier, and
     * the consent prompt is always requested.
     */
    private fun onMsAuth() {
        val state = CodeVerifierUtil.generateRandomCodeVerifier()
        val uri = Uri.parse(app.microsoftRedirectUri)
        val builder = AuthorizationRequest.Builder(microsoftServiceConfig,
                MICROSOFT_CLIENT_ID, "code", uri)
        builder.setCodeVerifier(state)

        builder.setScope("openid profile User.ReadBasic.All User.Read")
        builder.setPrompt("consent")
        val authRequest = builder.build()

        val context = app.thisApplicationContext

        // The relaunch carries only the reason and the sign-in-only flag. The new instance
        // therefore starts with sign-up mode off, no subject fields and an empty source path.
        // NEW_TASK is set because the intent starts from the application context.
        val completionIntent = Intent(context, LoginActivity::class.java)
        completionIntent.putExtra(LOGIN_REASON, reason)
        completionIntent.putExtra(SIGN_IN_ONLY_MODE, signInOnlyMode)
        completionIntent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
        val completionPendingIntent: PendingIntent = PendingIntent.getActivity(context, 0, completionIntent, 0)
        // Cancel uses the same intent as completion, so a cancelled attempt also relaunches this
        // activity, which then finds an AuthorizationException in its intent.
        val cancelPendingIntent: PendingIntent = PendingIntent.getActivity(context, 0, completionIntent, 0)

        microsoftAuthorizationService.performAuthorizationRequest(
                authRequest,
                completionPendingIntent,
                cancelPendingIntent
        )
        // Finished right away. The relaunched instance handles the response.
        finish()

    }

    /**
     * Public so the billing continuation in onResume can call it. The panel stays hidden when ads
     * are off or the subscribe-benefit list is empty.
     */
    fun refresh() {
        val subscriptionPanel = findViewById<View>(R.id.subscription_panel)
        if (subscriptionPanel != null) {
            if (!app.interfaceDisplayConfiguration.shouldDisplayAds || app.listOfSubscribeToGetMore.isEmpty()) {
                subscriptionPanel.visibility = View.GONE
            } else {
                subscriptionPanel.visibility = View.VISIBLE
            }
        }
    }

    /**
     * Converts dp to pixels with the screen density. At density 2.0 this gives 10 px icon padding
     * and 12 px padding on each side. Bold is applied on top of the current typeface.
     */
    private fun setNiceButton(b: Button) {
        val resources = resources
        val scale = resources.displayMetrics.density
        val dpDrawable = (5 * scale).toInt()
        b.setCompoundDrawablePadding(dpDrawable)
        val dpPadding = (6 * scale).toInt()
        b.setPadding(dpPadding, dpPadding, dpPadding, dpPadding)
        b.setTypeface(b.typeface, Typeface.BOLD)
    }

    /**
     * Fills the container with one TextView per string resource id. hideCheckMark selects the
     * sign-up list, otherwise the subscribe list is used. Clearing first keeps repeated onResume
     * calls from duplicating rows. Nothing happens when the application is not an IApplication.
     */
    private fun setupFeatures(container: ViewGroup, hideCheckMark: Boolean) {
        val application = application
        if (application is IApplication) {
            val list = if (hideCheckMark) application.listOfSignUpToGet else
                application.listOfSubscribeToGetMore

            container.removeAllViews()

            for (featureId in list) {
                val tv = layoutInflater.inflate(R.layout.feature_text_view, container, false) as TextView
                tv.setText(featureId)
                container.addView(tv)
            }
        }

    }

    /**
     * Every view here is optional, so each step is skipped when the current layout lacks that
     * view.
     */
    private fun setupSignupControls() {
        emailFieldsWrapper = findViewById(R.id.login_with_email_container)
        // Set up for Progressive Signup if in that mode.
        val listOfSignupFeatures = findViewById<ViewGroup>(R.id.signup_feature_list_box)
        if (listOfSignupFeatures != null) {
            setupFeatures(listOfSignupFeatures, true)
        }
        val listOfFeatures = findViewById<ViewGroup>(R.id.feature_list_box)
        if (listOfFeatures != null) {
            setupFeatures(listOfFeatures, false)
        }
        val subscribeButton = findViewById<View>(R.id.img_subscribe)
        val subscribePrice = findViewById<TextView>(R.id.subscribe_price)

        if (subscribePrice != null){
            setupSubscriptionPrice(subscribePrice)
        }

        if (subscribeButton != null) {

            subscribeButton.setOnClickListener {
                var isAllowed = true
                // Gestion if sign in mandatory
                val app = application as? IApplication
                // An application that is not an IApplication skips this check, so subscribing
                // stays allowed.
                if (app != null && !app.allowsSubscribeBeforeSignIn()) {
                    Toast.makeText(
                            this@LoginActivity,
                            getString(R.string.please_sign_up_before_subscribe),
                            Toast.LENGTH_SHORT
                    ).show()
                    app.networkClient.detailedLog(LogActivityTypes.Registration, "DisabledSubscribed-$reason")
                    isAllowed = false
                }

                if (isAllowed) {
                    // Opens the upgrade screen with the same reason and funnel context.
                    UpgradeActivity.showUpgradeScreen(reason, this@LoginActivity, loginSourcePath, loginSubject, loginTopic, loginSubTopic)
                }

            }
        }

        // Tapping this reveals the email form and hides the button and the "or" text.
        continueWithEmailButton = findViewById(R.id.continue_with_email)
        continueWithEmailButton?.let { emailBtn ->
            setNiceButton(emailBtn)
            emailBtn.setOnClickListener {
                showEmailFields(true)
            }
        }

        orText = findViewById(R.id.or_text)

    }

    /**
     * Sets the price text only when billing is ready and a weekly product exists. It uses the
     * first weekly product found, formatted into R.string.from. Otherwise the text is left
     * unchanged.
     */
    private fun setupSubscriptionPrice(subscribePrice: TextView){
        val billingManager = app.billingManager

        runOnUiThread {

            if (billingManager.isReady) {

                val products = billingManager.availableProducts
                val weekly = products.values.find { it?.duration == SubscriptionDuration.Weekly }

                if (weekly != null) {
                    if (weekly.duration == SubscriptionDuration.Weekly) {
                        val text = getString(R.string.from, weekly.price)
                        subscribePrice.text = text
                    }
                }

            }
        }
    }

    /**
     * Relaunches with the toggled mode while keeping the reason and funnel context, then finishes
     * this instance.
     */
    private fun showCreateAcc(showCreateAcc: Boolean){
        showLoginScreen(
            reason = reason,
            context = this,
            signInOnlyMode = signInOnlyMode,
            signUpMode = showCreateAcc,
            loginSourcePath,
            loginSubject, loginTopic, loginSubTopic
        )

        this.finish()
    }

    /**
     * The email form and the button with the "or" text are opposites: showing one hides the other.
     */
    private fun showEmailFields(show: Boolean = true) {
        if (emailFieldsWrapper != null) emailFieldsWrapper!!.visibility = (if (show) View.VISIBLE else View.GONE)
        if (continueWithEmailButton != null) continueWithEmailButton!!.visibility = (if (show) View.GONE else View.VISIBLE)
        if (orText != null) orText!!.visibility = (if (show) View.GONE else View.VISIBLE)
    }

    fun showProgressBar() {
        runOnUiThread { progressBar.visibility = View.VISIBLE }
    }

    /**
     * The toast is shown only when getSafeActivity returns an activity both before posting and
     * when the posted block runs. It is centered and uses the long duration.
     */
    private fun showToast(message: String) {
        val a: Activity? = getSafeActivity(this@LoginActivity)
        a?.runOnUiThread {
            val lActivity: Activity? = getSafeActivity(this@LoginActivity)
            if (null != lActivity) {
                val t = Toast.makeText(lActivity, message, Toast.LENGTH_LONG)
                t.setGravity(Gravity.CENTER, 0, 0)
                t.show()
            }
        }
    }

    /**
     * Set in onCreate from the launch extras and passed to the funnel logs and the upgrade screen.
     */
    private var loginSubject: String? = null
    private var loginTopic: String? = null

    private var loginSubTopic: String? = null

    /**
     * Handles the result of a login or signup request.
     */
    inner class LoginOrSignupResponse : INetworkClient.ILoginOrSignupResponse {
        /**
         * Hides the progress bar in every case, but skips the toast once the activity is
         * destroyed.
         */
        override fun onFail(error: String) {
            hideProgressBar()
            if (!this@LoginActivity.isDestroyed) {
                showToast(error)
            }
        }

        /**
         * The account login, the stored "success" status and the login type are written before
         * finish, so onStop leaves the status alone. Nothing runs when getSafeActivity returns
         * null.
         */
        override fun onSucceed(connectedId: String, token: String?, loginType: IUserAccountModel.LoginType, isSignUp: Boolean) {
            // The login is reported to the funnel as the library now names a sign-up or sign-in by its medium.
            val registrationActionEvent = if (isSignUp) RegistrationFunnelEvents.SignUpAttempt(loginType.name) else RegistrationFunnelEvents.SignInAttempt(loginType.name)
            hideProgressBar()
            val a: Activity? = getSafeActivity(this@LoginActivity)
            a?.runOnUiThread {
                app.userAccountModel.logInWithConnectedId(connectedId, token)
                app.persistence.putString("loginStatus", "success")
                app.persistence.loginType = loginType

                app.networkClient.logRegistrationFunnelAction(registrationActionEvent,
                        loginSourcePath, reason, loginSubject, loginTopic, loginSubTopic)
                finish()
            }
        }

        /**
         * Resolves the string resource and then follows the same path as a text error.
         */
        override fun onFail(errorResourceId: Int) {
            hideProgressBar()
            val error = this@LoginActivity.resources.getString(errorResourceId)
            onFail(error)
        }
    }
}
