/*
 * Tracks the signed-in account. Login state is the stored connected id, and user details fetched
 * through the network client are copied into Persistence and announced through the application's
 * notify methods. refreshWebSubscriptionStatus replaces the completion source behind
 * doneGettingInitialUserDataTask. It then either settles that source at once for a logged-out
 * user, or fetches user data whose callback, onUserDataFetched, settles it. Subscription state
 * lives both in mWebSubscribed and in the persisted "isWebSubscribed" flag. The companion holds
 * the notification names and the continuation bodies used by the Task chains.
 */
package com.dralaro.symbolablibrary.models

import android.content.Context
import android.util.Log
import com.facebook.login.LoginManager
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.dralaro.symbolablibrary.R
import com.dralaro.symbolablibrary.interfaces.IApplication
import com.dralaro.symbolablibrary.models.userdata.UserData
import com.dralaro.symbolablibrary.networking.UserField
import com.dralaro.symbolablibrary.utils.log
import bolts.Task
import bolts.TaskCompletionSource
import org.koin.core.Koin
import org.koin.core.component.KoinComponent
import org.koin.core.context.GlobalContext
import java.text.DateFormat
import java.util.Date

/**
 * A Koin global context must already be started before construction, because persistence is
 * resolved in an initializer through getKoin().
 */
class UserAccountModel(private val application: IApplication) :
    IUserAccountModel, KoinComponent {


    /**
     * Changed through setWebSubscribed so that listeners hear of real changes. logOut clears it
     * directly and then notifies on its own.
     */
    private var mWebSubscribed: Boolean = false
    override var userData: UserData? = null

    private val TAG = "UserAccountModel"

    // Resolved eagerly from the Koin root scope.
    private val persistence: Persistence = getKoin().get<Persistence>()
    /**
     * This source is replaced on each refreshWebSubscriptionStatus, so a Task obtained before a
     * refresh belongs to the old source and is not settled by the new fetch. trySetResult is used
     * throughout because a source may already be settled, for example by logOut after a fetch.
     */
    private var doneGettingInitialUserDataTaskCompletionSource = TaskCompletionSource<String>()

    override val doneGettingInitialUserDataTask: Task<String>
        get() = doneGettingInitialUserDataTaskCompletionSource.task

    private fun onUserDataFetched(m: Task<*>) {
        // Every exit path calls trySetResult on the completion source with its own message, so callers of
        // doneGettingInitialUserDataTask are always released, whether the fetch fails, the user is
        // logged out or the fetch succeeds.
        if (m.isFaulted) {
            doneGettingInitialUserDataTaskCompletionSource.trySetResult("User data fetch failed")
            return
        }

        // The fetch can finish after logOut. If the connected id is empty by then, the fetched
        // data is dropped.
        if (!isLoggedIn) {
            userData = null
            doneGettingInitialUserDataTaskCompletionSource.trySetResult("User not logged in")
            return
        }

        val newUserData: UserData = m.result as UserData
        userData = newUserData
        // Waiters are released before the Persistence writes below, so code continuing on the task
        // may still read the previously stored values.
        doneGettingInitialUserDataTaskCompletionSource.trySetResult("Done")

        var subscriptionType = ""
        var subThru: Date? = null
        var isSubscribed = false
        if (newUserData.subscription != null) {
            // isSubscribed is judged against the grace-extended end, but the stored date prefers
            // the plain through date. For example, with through on day 10 and grace until day 13,
            // a check on day 12 gives subscribed true and stores day 10.
            val subThru2 = newUserData.subscription?.throughWithGrace
            if (subThru2 != null) {
                subThru = subThru2
                isSubscribed = Date().before(subThru)
                if (newUserData.subscription?.through != null) {
                    subThru = newUserData.subscription?.through
                }
            }

            subscriptionType = newUserData.subscription?.subscriptionType ?: ""
        }

        persistence.subscriptionThroughDate = subThru
        persistence.subscriptionType = subscriptionType
        persistence.firstName = newUserData.firstName
        persistence.lastName = newUserData.lastName
        persistence.registrationDate = newUserData.registrationDate
        persistence.userEmail = newUserData.email
        persistence.webSubscriptionSource = newUserData.subscription?.source ?: ""
        persistence.userHasPassword = newUserData.hasPassword
        persistence.billingDate = newUserData.subscription?.date
        persistence.nextBillingDate = newUserData.subscription?.nextBilling
        // 5 is stored when settings is null or yields no value.
        persistence.numDecimalDisplay = newUserData.settings?.numDecimalDisplay ?: 5

        // The flag is persisted so that isWebSubscribed can answer from storage before the next
        // fetch completes.
        persistence.putBoolean("isWebSubscribed", isSubscribed)

        setWebSubscribed(isSubscribed)
        logSubscription(isSubscribed, subscriptionType)
        handleDismissedNotifications(newUserData)
        application.notifyUserInfoChanged()
    }

    private fun handleDismissedNotifications(newUserData: UserData) {
        val notifications: Set<String>? = newUserData.dismissedNotifications
        // The dismiss call is made only when the server sent a dismissed set and that set lacks
        // the web-notes key. A null set skips it.
        if (notifications != null &&
            !notifications.contains(WebNotesMergedNotificationKey)
        ) {
            application.networkClient.dismissNotification(WebNotesMergedNotificationKey)
            FirebaseCrashlytics.getInstance().log(Log.INFO, TAG, "delete all notifications")
        }
    }

    private fun internalSetConnectedId(connectedId: String) {
        persistence.putString("connectedID", connectedId)
    }

    override val connectedId: String get() {
        return persistence.getString("connectedID") ?: ""
    }

    override fun getSubscriptionInfo(context: Context): Pair<String, String> {
        val subscriptionType = persistence.subscriptionType ?: ""
        val subscribedThrough: String
        var currentSubscriptionStatus: String
        val subscriptionThru = persistence.subscriptionThroughDate

        // Only the "PayPal" source selects the web subscription format string.
        val webSubscriptionText = if (persistence.webSubscriptionSource == "PayPal") {
            context.getString(R.string.web_subscription_info_format)
        } else {
            context.getString(R.string.subscription_info_format)
        }

        // Strips the brand prefix for display. For example, "DralaroPro" becomes "Pro".
        val subscriptionTypePieces = subscriptionType.replace("Dralaro", "")
        // The order of checks matters. An empty type gives the canceled text. "annual" is tested
        // before "monthly", both case-insensitively, and any other type has its stripped name
        // formatted in.
        currentSubscriptionStatus = when {
            subscriptionType.isEmpty() -> context.getString(R.string.canceled_active_subscription)
            subscriptionType.lowercase().contains("annual") -> String.format(webSubscriptionText, context.getString(R.string.yearly))
            subscriptionType.lowercase().contains("monthly") -> String.format(webSubscriptionText, context.getString(R.string.monthly))
            else -> String.format(webSubscriptionText, subscriptionTypePieces)
        }
        if (subscriptionThru == null) {
            subscribedThrough = ""
        } else {
            // The end date is shown only while web-subscribed. If not subscribed but a type is
            // known, the status is overwritten with the expired text and the date is left empty.
            subscribedThrough =
                if (isWebSubscribed) {
                    DateFormat.getDateInstance(DateFormat.MEDIUM).format(subscriptionThru)
                } else if (subscriptionType.isNotEmpty()) {
                    currentSubscriptionStatus = context.getString(R.string.subscription_expired)
                    ""
                } else
                    ""
        }

        return Pair(currentSubscriptionStatus, subscribedThrough)
    }

    override fun getKoin(): Koin {
        return GlobalContext.get()
    }

    override val isLoggedIn: Boolean get() {
        return connectedId.isNotEmpty()
    }


    override val isWebSubscribed: Boolean get() {
        // A true field wins outright. A false field falls back to the persisted flag, which
        // defaults to false.
        if (!mWebSubscribed) {
            return persistence.getBoolean("isWebSubscribed", false)
        }
        return mWebSubscribed
    }

    private fun setWebSubscribed(subscribed: Boolean) {
        // Returning early on an unchanged value means notifySubscriptionChange fires only on a
        // real change.
        if (subscribed == mWebSubscribed) {
            return
        }
        mWebSubscribed = subscribed
        application.notifySubscriptionChange()
    }


    override fun logInWithConnectedId(connectedId: String, accessToken: String?) {
        internalSetConnectedId(connectedId)
        // A null or blank token keeps whatever token was stored before.
        if (accessToken != null && !accessToken.isBlank()) {
            persistence.accessToken = accessToken
        }
        application.notifyLoggedIn()
        application.notifySubscriptionChange()
        // Starts the fetch that creates and later settles a new completion source.
        refreshWebSubscriptionStatus()
    }

    override fun logOut() {
        internalSetConnectedId("")
        userData = null
        // Pending waiters are released before the logout notifications go out.
        doneGettingInitialUserDataTaskCompletionSource.trySetResult("User logged out")
        application.onLogOut()
        mWebSubscribed = false
        application.notifySubscriptionChange()
        application.notifyUserInfoChanged()
        LoginManager.getInstance().logOut()
        application.networkClient
            .logout()
    }

    // Intentionally does nothing.
    internal fun log(subscriptionType: String) {}

    internal fun logSubscription(isSubscribed: Boolean, subscriptionType: String) {
        if (isSubscribed) {
            log(subscriptionType)
        } else if (persistence.hasPurchasedFullVersion) {
            log("Mobile")
        }
    }

    override fun refreshUserData(): Task<Unit> {
        val m = application.networkClient
            .getUserData()
            .continueWith { onTaskCompleted(this, it) }
        return m
    }

    override fun refreshWebSubscriptionStatus() {
        // The new source is created before the login check, so both branches settle the fresh one.
        doneGettingInitialUserDataTaskCompletionSource = TaskCompletionSource<String>()

        if (!isLoggedIn) {
            setWebSubscribed(false)
            logSubscription(false, "")
            doneGettingInitialUserDataTaskCompletionSource.trySetResult("User not logged in")
            application.notifyUserInfoChanged()
            return
        }
        // Only success is chained. Failures are already handled inside onUserDataFetched.
        refreshUserData()
            .onSuccess { ignoreResult(it) }
    }

    override fun updateAccountInfo(
        firstName: String,
        lastName: String
    ): Task<Unit> {
        // The first name is sent, and only on success is it stored locally and the last name sent.
        // The last name is stored only when that call succeeds too. A failure at either step skips
        // the later steps and faults the returned task.
        val all = application.networkClient
            .updateUserField(
                UserField.FirstName,
                firstName
            )
            .onSuccessTask { updateFirstNameField(this, firstName, lastName, it) }
            .onSuccess { saveLastName(this, lastName, it) }
        return all
    }

    companion object Notifications {

        const val SubscriptionChangeNotification: String = "SubscriptionChangeNotification"

        const val UserInfoChangeNotification: String = "UserInfoChangedNotification"
        const val WebNotesMergedNotification: String = "WebNotesMergedNotification"
        /**
         * This key has the same string value as WebNotesMergedNotification. Here it is used as a
         * member of the server's dismissed set.
         */
        const val WebNotesMergedNotificationKey: String = "WebNotesMergedNotification"

        /** The user data request has finished. */
        fun onTaskCompleted(model: UserAccountModel, task: Task<*>) {
            model.onUserDataFetched(task)
        }

        /** The first name was sent: it is stored locally, then the last name is sent. */
        @JvmStatic
        fun updateFirstNameField(model: UserAccountModel, firstName: String, lastName: String, task: Task<*>) = with(model) {
            persistence.firstName = firstName
            application.networkClient.updateUserField(UserField.LastName, lastName)
        }

        /** A refresh whose result nobody needs. */
        @JvmStatic
        fun ignoreResult(task: Task<*>): Any = Unit

        /** The last name was sent: it is stored locally too. */
        fun saveLastName(model: UserAccountModel, lastName: String, task: Task<*>) {
            model.persistence.lastName = lastName
        }
    }
}
