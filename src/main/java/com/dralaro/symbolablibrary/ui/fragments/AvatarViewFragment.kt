/*
 * Shows the user's avatar from the application's user account model inside a round outlined frame,
 * as either a decoded photo or one of a fixed set of stock drawables. A caller builds the fragment
 * through create with an AvatarViewMode, and onCreateView reads that mode back to pick the outline
 * thickness and whether the edit button shows. onCreateView also registers an observer with the
 * application's event listener so that user-info and subscription notifications call refresh, and
 * onDestroy unregisters it. refresh moves to the UI thread before refreshOnlyMainThread swaps the
 * visible image. Clicks are forwarded to the hosting IAvatarViewHost.
 */
package com.dralaro.symbolablibrary.ui.fragments

import android.content.Context
import android.os.Build
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewGroup.MarginLayoutParams
import android.view.inputmethod.InputMethodManager
import android.widget.ImageView
import androidx.core.graphics.drawable.RoundedBitmapDrawableFactory
import androidx.fragment.app.Fragment
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.dralaro.symbolablibrary.R
import com.dralaro.symbolablibrary.interfaces.EventObserver
import com.dralaro.symbolablibrary.interfaces.IApplication
import com.dralaro.symbolablibrary.ui.keypad2.exhaustive
import com.dralaro.symbolablibrary.utils.DralaroBitmapFactory
import com.dralaro.symbolablibrary.utils.getSafeActivity
import com.dralaro.symbolablibrary.utils.log
import java.lang.ref.WeakReference

class AvatarViewFragment : Fragment() {
        /**
         * Observer currently registered with the application's event listener; kept so a repeated
         * onCreateView can unregister the old one first and onDestroy can remove it.
         */
        private var observer: EventObserver? = null
        private lateinit var backgroundFrame: View
        private lateinit var bitmapImage: ImageView
        private lateinit var editButton: ImageView
        private lateinit var stockContainer: View
        private lateinit var stockImage: ImageView
        /**
         * Set in onAttach from the context, which must implement IAvatarViewHost; receives every
         * avatar and edit-button click.
         */
        private var avatarViewHost: IAvatarViewHost? = null

        companion object {
                private const val MODE_KEY = "MODE"
                private const val TAG = "AvatarView"

                /**
                 * The mode travels in the arguments bundle so it survives fragment re-creation;
                 * onCreateView throws if it is absent.
                 */
                fun create(mode: AvatarViewMode): AvatarViewFragment {
                        val fragment = AvatarViewFragment()
                        val arguments = Bundle()
                        arguments.putSerializable(MODE_KEY, mode)
                        fragment.arguments = arguments
                        return fragment
                }
        }

        override fun onAttach(context: Context) {
                super.onAttach(context)
                // Attaching to a context that doesn't implement the host interface fails at attach
                // time.
                avatarViewHost = context as? IAvatarViewHost
                        ?: throw IllegalArgumentException("Context $context should be of type IAvatarViewHost")
        }

        override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
                val ret = inflater.inflate(R.layout.fragment_avatar_view, container, false)
                stockContainer = ret.findViewById(R.id.stock_container)
                stockImage = ret.findViewById(R.id.stock_avatar)
                bitmapImage = ret.findViewById(R.id.bitmap_avatar)
                editButton = ret.findViewById(R.id.edit_avatar_button)
                backgroundFrame = ret.findViewById(R.id.round_background)
                // API 33 added the typed getSerializable overload; older releases need the untyped
                // call plus a safe cast, so a value of the wrong type also ends in the exception
                // below.
                val mode = (if (Build.VERSION.SDK_INT >= 33 )arguments?.getSerializable(
                        MODE_KEY, AvatarViewMode::class.java
                ) else arguments?.getSerializable(
                        MODE_KEY
                ) as? AvatarViewMode)
                        ?: throw IllegalArgumentException("You must provide an AvatarViewMode.")

                editButton.setOnClickListener {
                        avatarViewHost?.avatarClicked()
                }

                when (mode) {
                        AvatarViewMode.Icon -> {
                                editButton.visibility = View.GONE
                                backgroundFrame.setBackgroundResource(R.drawable.avatar_red_outline_circle_thin)
                                // The bitmap is inset by the border width on all four sides so it
                                // sits inside the outline ring; if the layout params are not
                                // margin params, the inset is skipped.
                                val mlp = bitmapImage.layoutParams as? MarginLayoutParams
                                mlp?.run {
                                        val margin =
                                                resources.getDimensionPixelSize(R.dimen.avatar_thin_border_width)
                                        setMargins(margin, margin, margin, margin)
                                        bitmapImage.layoutParams = this
                                }
                        }

                        AvatarViewMode.Big, AvatarViewMode.Edit -> {
                                // Big and Edit share the thick outline; only Edit shows the edit
                                // button.
                                editButton.visibility =
                                        if (mode == AvatarViewMode.Edit) View.VISIBLE else View.GONE
                                backgroundFrame.setBackgroundResource(R.drawable.avatar_red_outline_circle)
                                val mlp = bitmapImage.layoutParams as? MarginLayoutParams
                                mlp?.run {
                                        val margin =
                                                resources.getDimensionPixelSize(R.dimen.avatar_thick_border_width)
                                        setMargins(margin, margin, margin, margin)
                                        bitmapImage.layoutParams = this
                                }
                        }
                }.exhaustive

                val o =
                        object : EventObserver(TAG) {
                                // A weak reference keeps the app-wide listener's registration from
                                // holding the fragment in memory; once the fragment is collected,
                                // updates do nothing.
                                private val ref: WeakReference<AvatarViewFragment> = WeakReference(this@AvatarViewFragment)

                                // The argument is ignored: either registered notification triggers
                                // a full refresh.
                                override fun update(arg: Any?) {
                                        val self = ref.get()
                                        self?.refresh()
                                }
                        }
                (getSafeActivity(this)?.application as? IApplication)?.eventListener?.run {
                        // Drops an observer left from an earlier view of this fragment so
                        // notifications aren't delivered twice.
                        observer?.let { unregister(it) }
                        register("UserInfoChangedNotification", o)
                        register("SubscriptionChangeNotification", o)
                }
                observer = o

                // Tapping anywhere on the avatar also notifies the host and hides the soft
                // keyboard for this window.
                ret.setOnClickListener {
                        avatarViewHost?.avatarClicked()
                        val imm = requireActivity().getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                        imm.hideSoftInputFromWindow(ret.windowToken, 0)
                }

                // Draws the current avatar right away instead of waiting for the first
                // notification.
                refresh()
                return ret
        }

        override fun onDestroy() {
                val app = activity?.application as IApplication
                observer?.let {
                        app.eventListener.unregister(it)
                        observer = null
                }
                super.onDestroy()
        }

        /**
         * Posts the work to the activity's UI thread so it can be called from notification
         * callbacks on any thread; when getSafeActivity yields null, it returns Unit and nothing
         * is drawn.
         */
        fun refresh() = getSafeActivity(this)?.runOnUiThread { refreshOnlyMainThread() } ?: Unit

        fun refreshOnlyMainThread() {
                // Everything starts hidden so that one image ends up visible, or none when the
                // stock index is invalid.
                stockContainer.visibility = View.GONE
                stockImage.visibility = View.GONE
                bitmapImage.visibility = View.GONE

                val app = getSafeActivity(this)?.application as? IApplication ?: return
                val data = app.userAccountModel.userData
                val avatar = data?.avatarBase64
                // A stored photo wins over the stock choice; a NullPointerException while decoding
                // is logged and falls through to the stock image.
                if (null != avatar) {
                        // This is an avatar photo.
                        try {
                                val b = DralaroBitmapFactory.fromDataUrl(avatar)
                                val roundImage = RoundedBitmapDrawableFactory.create(resources, b).apply {
                                        isCircular = true
                                }
                                bitmapImage.setImageDrawable(roundImage)
                                bitmapImage.visibility = View.VISIBLE
                                return
                        } catch (e: NullPointerException) {
                                FirebaseCrashlytics.getInstance().log(Log.INFO, TAG, "got NPE on reading image: ${e.message}")
                        }
                }

                // With no user data at all, the monochrome first avatar is shown.
                val imageResourceId =
                        data?.let {
                                val i = it.avatarStockChoice
                                // Valid choices are 0 to 4 for the five drawables: for example, 2
                                // shows avatar_3, while 5 is logged and returns with every image
                                // still hidden.
                                if (i !in avatarResources.indices) {
                                        FirebaseCrashlytics.getInstance()
                                                .log(Log.INFO, TAG, "User avatar choice out of range: $i")
                                        return
                                } else {
                                        avatarResources[i]
                                }
                        } ?: R.drawable.avatar_1_monochrome

                stockImage.setImageResource(imageResourceId)
                stockImage.visibility = View.VISIBLE
                stockContainer.visibility = View.VISIBLE
        }

        /**
         * Order matters: avatarStockChoice is a zero-based index into this array.
         */
        private val avatarResources = arrayOf(
                R.drawable.avatar_1,
                R.drawable.avatar_2,
                R.drawable.avatar_3,
                R.drawable.avatar_4,
                R.drawable.avatar_5
        )
}
