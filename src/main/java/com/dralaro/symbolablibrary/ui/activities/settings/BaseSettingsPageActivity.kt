/*
 * Base for settings screens: it inflates the given layout, applies system window insets, logs the
 * opening under the screen name, and sends both the on-screen back button and system back through
 * pressBackButton. Subclasses implement refresh, which is called on every onResume.
 */
package com.dralaro.symbolablibrary.ui.activities.settings

import android.os.Bundle
import android.view.View
import androidx.activity.OnBackPressedCallback
import com.dralaro.symbolablibrary.R.id
import com.dralaro.symbolablibrary.interfaces.IApplication
import com.dralaro.symbolablibrary.networking.LogActivityTypes
import com.dralaro.symbolablibrary.ui.activities.applySystemWindowInsetsToMargin
import com.dralaro.symbolablibrary.utils.LanguageSensitiveActivity

abstract class BaseSettingsPageActivity(
    private val layoutID: Int,
    private val screenName: String
) :
    LanguageSensitiveActivity() {
    /**
     * When set, back presses call this instead of finishing the activity.
     */
    var replaceBackButton: (() -> Unit)? = null

    fun pressBackButton() {
        if (replaceBackButton != null)
            replaceBackButton?.invoke()
        else
            finish()
    }

    abstract fun refresh()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(layoutID)

        // root_view is optional because of the safe call, but the layout must contain btnBack,
        // since its result is used without a null check.
        findViewById<View>(id.root_view)?.applySystemWindowInsetsToMargin(window)

        findViewById<View>(id.btnBack).setOnClickListener {
            pressBackButton()
        }

        (application as? IApplication)?.networkClient?.detailedLog(
            LogActivityTypes.General,
            "OpenSettingsPage",
            screenName
        )

        // Registered with this activity as lifecycle owner and enabled from the start, so system
        // back always goes through pressBackButton.
        onBackPressedDispatcher.addCallback(this, object : OnBackPressedCallback(true) {
            override fun handleOnBackPressed() {
                pressBackButton()
            }
        })
    }

    override fun onResume() {
        super.onResume()
        refresh()
    }
}
