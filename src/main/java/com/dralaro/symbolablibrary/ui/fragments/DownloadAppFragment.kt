/*
 * Shows a prompt to install either the Practice or the Graphing Calculator app and sends the user
 * to that app's Play Store page. newInstance stores which app in the arguments, and onCreateView
 * reads it, restyles the layout for Graphing Calculator and wires the back and download buttons. A
 * download tap logs a detailed activity event through the application's network client, then opens
 * the store listing. Only when that succeeds does the fragment remove itself from its parent
 * fragment's child manager.
 */
package com.dralaro.symbolablibrary.ui.fragments

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.core.content.ContextCompat
import androidx.core.net.toUri
import androidx.fragment.app.Fragment
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.dralaro.symbolablibrary.R
import com.dralaro.symbolablibrary.databinding.FragmentDownloadAppBinding
import com.dralaro.symbolablibrary.interfaces.IApplication
import com.dralaro.symbolablibrary.networking.LogActivityTypes
import com.dralaro.symbolablibrary.utils.getSafeActivity

class DownloadAppFragment : Fragment() {
        /**
         * Overwritten in onCreateView from the arguments; the initial true is never read before
         * that.
         */
        private var isPractice: Boolean = true
        private lateinit var binding: FragmentDownloadAppBinding

        companion object {
                const val TAG = "DownloadAppFragment"
                const val IS_PRACTICE = "IS_PRACTICE"
                /**
                 * Package ids appended to the store URI; the event-name constants below are sent
                 * with the detailed log.
                 */
                const val PracticePackageName = "com.dralaro.practice"
                const val GCPackageName = "com.dralaro.graphingcalculator"

                const val ClickInstallUpgradePractice = "ClickInstallUpgradePractice"
                const val ClickInstallUpgradeGraphingCalculator =
                        "ClickInstallUpgradeGraphingCalculator"

                fun newInstance(isPractice: Boolean): DownloadAppFragment {
                        val args = Bundle()
                        args.putBoolean(IS_PRACTICE, isPractice)
                        val fragment = DownloadAppFragment()
                        fragment.arguments = args
                        return fragment
                }
        }

        override fun onCreateView(
               inflater: LayoutInflater,
               container: ViewGroup?,
               savedInstanceState: Bundle?
        ): View {
                binding = FragmentDownloadAppBinding.inflate(inflater, container, false)

                // A missing flag or a missing arguments bundle reads as false, which selects the
                // Graphing Calculator variant.
                isPractice = arguments?.getBoolean(IS_PRACTICE) == true

                // Only the Graphing Calculator variant restyles the view; Practice keeps whatever
                // the layout defines.
                if (!isPractice) {
                        binding.tvAppName.text = getText(R.string.Graphing)
                        binding.ivBackground.setImageResource(R.drawable.ic_decoration_gc)
                        binding.ivAppSymbol.setImageResource(R.drawable.ic_dralaro_gc_app)
                        binding.tVappNotInstall.setText(R.string.Graphing_Calculator_not_install)
                        binding.bDownload.backgroundTintList =
                                ContextCompat.getColorStateList(requireContext(), R.color.green_gc)
                }

                binding.ivBack.setOnClickListener {
                        backPressed()
                }

                binding.bDownload.setOnClickListener {
                        // Ignores the tap unless an activity is attached and getSafeActivity
                        // returns a non-null result for it.
                        activity?.let { safeActivity ->
                                getSafeActivity(safeActivity)
                                        ?: return@setOnClickListener
                        } ?: return@setOnClickListener

                        // Each branch logs its click event before opening the store, so the event
                        // is sent even if the store can't be opened.
                        if (isPractice) {
                                // Practice Flow
                                val app = getSafeActivity(this)?.application
                                (app as IApplication).networkClient.detailedLog(
                                        LogActivityTypes.Practice,
                                        ClickInstallUpgradePractice
                                )
                                // The prompt is closed only when the store activity was started;
                                // on failure it stays open and a toast explains why.
                                if (sendUserToPlayStore(
                                                requireContext(),
                                                PracticePackageName
                                        )
                                ) {
                                        backPressed()
                                }
                        } else {
                                // GC Flow
                                val app = getSafeActivity(this)?.application
                                (app as IApplication).networkClient.detailedLog(
                                        LogActivityTypes.GraphingCalculator,
                                        ClickInstallUpgradeGraphingCalculator
                                )
                                if (sendUserToPlayStore(
                                                requireContext(),
                                                GCPackageName
                                        )
                                ) {
                                        backPressed()
                                }
                        }
                }

                return binding.root
        }

        /**
         * Removes this fragment from the parent's child fragment manager and then pops that
         * manager's back stack; with no parent fragment, neither step runs.
         */
        private fun backPressed() {
                with(parentFragment) {
                        this?.childFragmentManager?.beginTransaction()?.remove(this@DownloadAppFragment)
                                ?.commit()
                }
                parentFragment?.childFragmentManager?.popBackStack()
        }

        private fun sendUserToPlayStore(context: Context, appPackageName: String): Boolean {
                try {
                        val i = Intent(
                                Intent.ACTION_VIEW, "market://details?id=$appPackageName".toUri()
                        )
                        context.startActivity(i)
                        return true
                } catch (exception: Exception) {
                        FirebaseCrashlytics.getInstance().recordException(exception)
                        Toast.makeText(
                                context,
                                R.string.play_store_not_installed,
                                Toast.LENGTH_LONG
                        ).show()
                }
                return false
        }
}
