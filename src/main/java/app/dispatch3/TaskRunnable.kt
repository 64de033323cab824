/*
 * Runs one of many small follow-up actions against a single target object, chosen by an integer
 * kind given at construction. Most kinds cast the target, make one or two calls and return. The
 * actions cover camera pipeline teardown and state-checked opens, credential error reporting,
 * process lifecycle dispatch, UI refreshes, menu list building and an emoji font load, which is
 * the only kind handed to a private helper. Instances are built to be handed to executors or
 * listeners, as StateRunnable does with kind 0 to complete a camera control's completer. A target
 * whose class does not match the kind fails with a ClassCastException when run.
 */
package app.dispatch3

import com.google.common.util.concurrent.ListenableFuture
import app.dispatch2.MultiCallback
import app.camera.CheatSheetFragment
import app.camera.DashboardFragment
import app.camera.DashboardPagerAdapter
import app.practice.adapters.AccountAdapter
import app.practice.adapters.AccountMenuAction
import app.practice.adapters.TopicExpandableAdapter
import app.practice.ui.QuizSessionController
import android.media.MediaActionSound
import android.os.Trace
import android.view.Gravity
import android.view.View
import android.widget.TextView
import androidx.camera.camera2.internal.Camera2CameraImpl
import androidx.camera.camera2.internal.Camera2CameraImpl.InternalState
import androidx.camera.camera2.internal.CaptureSession
import androidx.camera.camera2.interop.Camera2CameraControl
import androidx.camera.core.impl.CaptureConfig
import androidx.camera.core.imagecapture.CaptureNode
import androidx.camera.core.imagecapture.ImagePipeline
import androidx.camera.core.imagecapture.TakePictureRequest
import androidx.camera.core.processing.DefaultSurfaceProcessor
import androidx.camera.core.processing.SurfaceEdge
import androidx.camera.core.processing.SurfaceOutputImpl
import androidx.camera.core.processing.SurfaceProcessorNode
import androidx.camera.core.processing.concurrent.DualSurfaceProcessor
import androidx.camera.core.processing.concurrent.DualSurfaceProcessorNode
import androidx.core.graphics.TypefaceCompat
import androidx.core.graphics.TypefaceCompatUtil
import androidx.credentials.CredentialManagerCallback
import androidx.credentials.exceptions.GetCredentialUnknownException
import androidx.credentials.playservices.controllers.BeginSignIn.CredentialProviderBeginSignInController
import androidx.credentials.playservices.controllers.GetSignInIntent.CredentialProviderGetSignInIntentController
import androidx.emoji2.text.FontRequestEmojiCompatConfig
import androidx.emoji2.text.MetadataListReader
import androidx.emoji2.text.MetadataRepo
import androidx.lifecycle.ProcessLifecycleOwner
import androidx.lifecycle.ViewModelStore
import androidx.lifecycle.Lifecycle
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.dralaro.practice.R
import com.dralaro.practice.activities.PracticeSubscriptionActivity
import com.dralaro.symbolablibrary.billing.BillingManager
import com.dralaro.symbolablibrary.billing.IBillingManager
import com.dralaro.symbolablibrary.ui.adapters.InformationPageAdapter
import com.dralaro.symbolablibrary.utils.getSafeActivity
import kotlinx.coroutines.Job

/**
 * target is nullable because kind 19 accepts a null Job, while the other kinds cast it to a
 * non-null type.
 */
class TaskRunnable(
    private val kind: Int,
    private val target: Any?,
) : Runnable {
    /**
     * Fetches the font described by the loader, builds a typeface and a metadata repo from it, and
     * reports either the repo or the failure to the loader's listener. Every path after the first
     * listener check ends in cleanup.
     */
    private fun loadEmojiFont() {
        val loader = target as FontRequestEmojiCompatConfig.FontRequestMetadataLoader
        synchronized(loader.lock) {
            // With no listener there is nobody to receive the result, so the fetch is skipped and
            // cleanup is not called.
            if (loader.listener == null) {
                return
            }
        }
        var fontResult: Throwable?
        try {
            val result = loader.fetchFonts()
            if (result.resultCode == 2) {
                // Only acquires and releases the loader's lock.
                synchronized(loader.lock) {}
            }
            // Only result code 0 goes on, and any other code becomes an exception that the catch
            // below turns into onFailed.
            if (result.resultCode != 0) {
                throw RuntimeException("fetchFonts result is not OK. (" + result.resultCode + ")")
            }
            // Each beginSection is paired with an endSection in a finally block, so the trace
            // sections stay balanced even when building the typeface or the repo throws.
            Trace.beginSection("EmojiCompat.FontRequestEmojiCompatConfig.buildTypeface")
            val loadedRepo = try {
                Trace.beginSection("TypefaceCompat.createFromFontInfo")
                val typeface = try {
                    TypefaceCompat.createFromFontInfo(
                        loader.context,
                        null,
                        arrayOf(result),
                        0,
                    )
                } finally {
                    Trace.endSection()
                }
                // The font file is memory-mapped so that MetadataListReader can read the emoji
                // metadata from it.
                val fontBuffer = TypefaceCompatUtil.mmap(
                    loader.context,
                    null,
                    result.uri,
                )
                // A missing typeface or a file that cannot be mapped both end in onFailed through
                // the catch.
                if (fontBuffer == null || typeface == null) {
                    throw RuntimeException("Unable to open file.")
                }
                Trace.beginSection("EmojiCompat.MetadataRepo.create")
                try {
                    MetadataRepo(
                        typeface,
                        MetadataListReader.read(fontBuffer),
                    )
                } finally {
                    Trace.endSection()
                }
            } finally {
                Trace.endSection()
            }
            // The listener is read again under the lock, so if it was cleared during loading it is
            // not called.
            synchronized(loader.lock) {
                loader.listener?.onLoaded(loadedRepo)
            }
            // The early return keeps the success path from also reaching the failure report below.
            loader.cleanup()
            return
        } catch (throwable: Throwable) {
            // Catching Throwable sends every failure, including errors, to onFailed.
            fontResult = throwable
        }
        synchronized(loader.lock) {
            loader.listener?.onFailed(fontResult)
        }
        loader.cleanup()
    }
    override fun run() {
        when (kind) {
            0 -> {
                val set = target as Camera2CameraControl
                // Completes the future with null and drops the completer, so it is completed at
                // most once. If StateRunnable already failed and cleared it on deactivation,
                // nothing happens.
                set.completer?.let { completer ->
                    completer.set(null)
                    set.completer = null
                }
            }
            1 -> {
                val set2 = target as MutableSet<*>
                set2.clear()
            }
            2 -> {
                val processor = target as ImagePipeline
                // A node that has no result container yet is skipped.
                val resultContainer = (processor.binding as CaptureNode).resultContainer as CaptureNode.Out?
                if (resultContainer != null) {
                    resultContainer.holder.flush()
                }
            }
            3 -> {
                val binding = target as TakePictureRequest
                // Reports progress of 100 to the request's callback, if one is set.
                binding.callback?.onCaptureProcessProgressed(100)
            }
            4 -> {
                val task = target as Camera2CameraImpl.CameraAvailability
                // The state is checked when this runs, not when it was queued, so a camera that
                // has left PENDING_OPEN in the meantime is not opened.
                if (task.controller.state === InternalState.PENDING_OPEN) {
                    task.controller.tryOpenCameraDevice(false)
                }
            }
            5 -> {
                val task = target as Camera2CameraImpl.CameraConfigureAvailable
                // Likewise, the capture session is opened only if the camera is still OPENED at
                // run time.
                if (task.controller.state === InternalState.OPENED) {
                    task.controller.openCaptureSession()
                }
            }
            6 -> {
                val future = target as ListenableFuture<*>
                // Passing true allows the task behind the future to be interrupted if it is
                // already running.
                future.cancel(true)
            }
            7 -> {
                @Suppress("UNCHECKED_CAST")
                val callback = target as CredentialManagerCallback<Any?, *>
                // Delivers a null result to the credential callback.
                callback.onResult(null)
            }
            8 -> {
                val doCheck = target as SurfaceOutputImpl
                doCheck.close()
            }
            9 -> {
                val result = target as DefaultSurfaceProcessor
                // The processor is marked closed before its resources are released; kind 14 does
                // the same for the dual processor.
                result.closed = true
                result.releaseInternal()
            }
            10 -> {
                val result = target as CaptureSession
                result.closeSession()
            }
            11 -> {
                val configHolder = target as CaptureConfig.Builder
                configHolder.clearSurfaces()
            }
            12 -> {
                val result = target as SurfaceProcessorNode
                // Closes every SurfaceEdge among the node's output values, and a node that has no
                // output map yet is skipped; kind 15 does the same for the dual node.
                val resourceMap = result.resources as SurfaceProcessorNode.Out?
                if (resourceMap != null) {
                    val iterator = ((resourceMap) as Map<Any?, Any?>).values.iterator()
                    while (iterator.hasNext()) {
                        (iterator.next() as SurfaceEdge).close()
                    }
                }
            }
            13 -> {
                // Kinds 13 and 16 report the same GetCredentialUnknownException through their
                // controller's result callback.
                val launcher = target as CredentialProviderBeginSignInController
                launcher.resultCallback().onError(
                    GetCredentialUnknownException(
                        "Failed to launch the selector UI. Hint: ensure the `context` parameter is an Activity-based context.",
                    ),
                )
            }
            14 -> {
                val result = target as DualSurfaceProcessor
                result.closed = true
                result.releaseInternal()
            }
            15 -> {
                val binding = target as DualSurfaceProcessorNode
                val resources = binding.resourceMap as DualSurfaceProcessorNode.Out?
                if (resources != null) {
                    val iterator = (resources as Map<Any, SurfaceEdge>).values.iterator()
                    while (iterator.hasNext()) {
                        iterator.next().close()
                    }
                }
            }
            16 -> {
                val launcherFragment = target as CredentialProviderGetSignInIntentController
                launcherFragment.resultCallback().onError(
                    GetCredentialUnknownException(
                        "Failed to launch the selector UI. Hint: ensure the `context` parameter is an Activity-based context.",
                    ),
                )
            }
            17 -> {
                val store = target as ViewModelStore
                // Clears every ViewModel held by the store and empties it.
                store.clear()
            }
            18 -> {
                val source = target as MultiCallback
                source.onSurfaceNotInUse()
            }
            19 -> {
                // A null job is allowed and ignored, and cancel(null) cancels with the default
                // cause.
                val view = target as Job?
                view?.cancel(null)
            }
            20 -> {
                val subscriptionActivity = target as PracticeSubscriptionActivity
                // Nothing changes until the billing manager reports ready.
                if (subscriptionActivity.billingManager.isReady) {
                    val availableProducts = subscriptionActivity.billingManager.availableProducts
                    val weeklyProducts = mutableMapOf<String, BillingManager.SubscriptionProduct>()

                    // Keeps only weekly products, under the same keys they have in
                    // availableProducts.
                    for ((key, value) in availableProducts) {
                        if (value.duration == IBillingManager.SubscriptionDuration.Weekly) {
                            weeklyProducts[key] = value
                        }
                    }

                    // Each weekly product overwrites the text and the tag, so the last one
                    // iterated wins. With weekly products A then B, B's price and key remain. With
                    // none, the text stays as it was.
                    for ((key, value) in weeklyProducts) {
                        if (value.duration == IBillingManager.SubscriptionDuration.Weekly) {
                            subscriptionActivity.secondaryText?.text = "from\n${value.price}"
                            subscriptionActivity.secondaryText?.tag = key
                        }
                    }
                }
            }
            21 -> {
                val view = target as QuizSessionController
                // Refreshes the progress tracker so it redraws from its current data.
                view.progressTracker.notifyDataSetChanged()
            }
            22 -> {
                // Rebuilds the menu from scratch with nine fixed entries. Each has a
                // string-resource title, a description that is empty except for the rating entry,
                // a key and an AccountMenuAction carrying its own index from 1 to 9.
                val accountFragment = target as AccountAdapter
                val resources = accountFragment.activity.getResources()
                val items = ArrayList<InformationPageAdapter.InformationItem>()
                val manageSubscriptionTitle = resources.getString(R.string.business_subscriptions_manage_subscription)
                val menuAction = AccountMenuAction(accountFragment, 1)
                items.add(accountFragment.InformationItem(manageSubscriptionTitle, "", "MANAGE_SUBSCRIPTION", menuAction))
                val changePasswordTitle = resources.getString(R.string.information_option_change_password)
                val menuAction2 = AccountMenuAction(accountFragment, 2)
                items.add(accountFragment.InformationItem(changePasswordTitle, "", "CHANGE_PASSWORD", menuAction2))
                val accountManagementTitle = resources.getString(R.string.information_option_account_management)
                val menuAction3 = AccountMenuAction(accountFragment, 3)
                items.add(accountFragment.InformationItem(accountManagementTitle, "", "ACCOUNT_MANAGEMENT", menuAction3))
                val settingsTitle = resources.getString(R.string.information_option_settings)
                val menuAction4 = AccountMenuAction(accountFragment, 4)
                items.add(accountFragment.InformationItem(settingsTitle, "", "SETTINGS", menuAction4))
                val rateTitle = resources.getString(R.string.information_option_rate)
                val rateDescription =
                    resources.getString(R.string.information_option_rate_description)
                val menuAction5 = AccountMenuAction(accountFragment, 5)
                items.add(accountFragment.InformationItem(rateTitle, rateDescription, "RATE", menuAction5))
                val contactTitle = resources.getString(R.string.information_option_contact)
                val menuAction6 = AccountMenuAction(accountFragment, 6)
                items.add(accountFragment.InformationItem(contactTitle, "", "CONTACT_US", menuAction6))
                val privacyPolicyTitle = resources.getString(R.string.information_option_privacy_policy)
                val menuAction7 = AccountMenuAction(accountFragment, 7)
                items.add(accountFragment.InformationItem(privacyPolicyTitle, "", "PRIVACY POLICY", menuAction7))
                val termsOfUseTitle = resources.getString(R.string.information_option_terms_of_use)
                val menuAction8 = AccountMenuAction(accountFragment, 8)
                items.add(accountFragment.InformationItem(termsOfUseTitle, "", "TERMS OF USE", menuAction8))
                val licensesTitle = resources.getString(R.string.information_option_source_code_licenses)
                val menuAction9 = AccountMenuAction(accountFragment, 9)
                items.add(accountFragment.InformationItem(licensesTitle, "", "LICENSES", menuAction9))
                // Log out is appended only for a logged-in user, as a tenth entry with action
                // index 0 and the extra arguments false, null and true.
                if (accountFragment.application.userAccountModel.isLoggedIn) {
                    val logOutTitle = resources.getString(R.string.share_log_out_title)
                    val menuAction10 = AccountMenuAction(accountFragment, 0)
                    items.add(
                        accountFragment.InformationItem(
                            logOutTitle,
                            "",
                            "LOG_OUT",
                            menuAction10,
                            false,
                            null,
                            true,
                        ),
                    )
                }
                // The list is assigned only once complete, replacing the adapter's previous items
                // in one step.
                accountFragment.items = items
            }
            23 -> {
                val adapter = target as TopicExpandableAdapter
                adapter.notifyDataSetChanged()
            }
            24 -> {
                val result = target as ProcessLifecycleOwner
                // ON_PAUSE is sent only when the resumed counter is zero. ON_STOP is sent only
                // when the started counter is zero and a pause has been sent, so STOP never goes
                // out before PAUSE.
                if (result.resumedCounter == 0) {
                    result.pauseSent = true
                    result.registry.handleLifecycleEvent(Lifecycle.Event.ON_PAUSE)
                }
                if (result.startedCounter == 0 && result.pauseSent) {
                    result.registry.handleLifecycleEvent(Lifecycle.Event.ON_STOP)
                    result.stopSent = true
                }
            }
            25 -> {
                loadEmojiFont()
            }
            26 -> {
                val sound = target as MediaActionSound
                try {
                    // Blocks the thread running this for three seconds before releasing the sound.
                    // An interruption or a release failure is recorded to Crashlytics instead of
                    // propagating.
                    Thread.sleep(3000L)
                    sound.release()
                } catch (ie: Exception) {
                    FirebaseCrashlytics.getInstance().recordException(ie)
                }
            }
            27 -> {
                val fragment = target as CheatSheetFragment
                // Swaps the progress bar for the loaded web view.
                fragment.webView.setVisibility(View.VISIBLE)
                fragment.progressBar.setVisibility(View.GONE)
            }
            28 -> {
                val fragment = target as DashboardFragment
                // Gives each tab a freshly inflated tab_view that copies the tab's text, and tabs
                // that getTabAt returns as null are skipped.
                val tabCount = fragment.tabLayout.getTabCount()
                var position = 0
                while (position < tabCount) {
                    val tabAt = fragment.tabLayout.getTabAt(position)
                    if (tabAt != null) {
                        val newTabView = fragment.layoutInflater.inflate(
                            R.layout.tab_view,
                            fragment.tabLayout,
                            false,
                        )
                        val textView = newTabView.findViewById<TextView>(R.id.tabTextView)
                        textView.setText(tabAt.text)
                        tabAt.customView = newTabView
                        // The last tab hides its divider. All other tabs refresh their view instead.
                        if (position == fragment.tabLayout.getTabCount() - 1) {
                            newTabView.findViewById<View>(R.id.buttonDivider).setVisibility(View.GONE)
                        } else {
                            tabAt.updateView()
                        }
                        // Without groups, each label is aligned to the start and centred
                        // vertically, with a fixed left padding given in pixels.
                        if (!fragment.fragmentAdapter.hasGroups) {
                            textView.setGravity(Gravity.START or Gravity.CENTER_VERTICAL)
                            textView.setPadding(77, 0, 0, 0)
                        }
                    }
                    position++
                }
                // Whether the adapter has groups decides both the indicator colour and whether
                // extraView shows. The colour is set only when an activity is available.
                if (fragment.fragmentAdapter.hasGroups) {
                    val safeActivity = getSafeActivity(fragment)
                    if (safeActivity != null) {
                        fragment.tabLayout.setSelectedTabIndicatorColor(
                            safeActivity.getColor(R.color.primary9),
                        )
                    }
                    fragment.extraView.setVisibility(View.VISIBLE)
                } else {
                    val safeActivity2 = getSafeActivity(fragment)
                    if (safeActivity2 != null) {
                        fragment.tabLayout.setSelectedTabIndicatorColor(
                            safeActivity2.getColor(R.color.white),
                        )
                    }
                    fragment.extraView.setVisibility(View.GONE)
                }
            }
            else -> {
                // Every kind not matched above, including numbers beyond 28 and negatives, lands
                // here and refreshes a DashboardPagerAdapter.
                val adapter2 = target as DashboardPagerAdapter
                adapter2.notifyDataSetChanged()
            }
        }
    }
}
