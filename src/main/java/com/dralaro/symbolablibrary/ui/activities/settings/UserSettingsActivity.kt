/*
 * Runs a settings screen where the user picks language, as-you-type suggestions, search history,
 * theme and camera shutter sound from spinners. Each spinner has an OptionAdapter whose
 * selectedIndex mirrors the spinner's choice, starting from the values in Persistence. The update
 * button passes the selected identifiers to updateSettings, which stores and logs only changed
 * values. A language change also requests a language split and recreates the screen. The
 * companion's show() opens the screen and keeps one split-install listener on the caller, using
 * the shared isActivityActive flag that onResume and onDestroy maintain.
 */
package com.dralaro.symbolablibrary.ui.activities.settings

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Typeface
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.Button
import android.widget.ImageView
import android.widget.Spinner
import android.widget.TextView

import androidx.appcompat.app.AppCompatDelegate

import com.google.android.play.core.splitcompat.SplitCompat
import com.google.android.play.core.splitinstall.SplitInstallManager
import com.google.android.play.core.splitinstall.SplitInstallManagerFactory
import com.google.android.play.core.splitinstall.SplitInstallRequest
import com.google.android.play.core.splitinstall.SplitInstallSessionState
import com.google.android.play.core.splitinstall.SplitInstallStateUpdatedListener
import com.google.android.play.core.splitinstall.model.SplitInstallSessionStatus
import com.dralaro.symbolablibrary.R
import com.dralaro.symbolablibrary.interfaces.IApplication
import com.dralaro.symbolablibrary.models.Persistence
import com.dralaro.symbolablibrary.networking.LogActivityTypes
import com.dralaro.symbolablibrary.ui.ApplicationBase
import com.dralaro.symbolablibrary.utils.getSafeActivity
import com.dralaro.symbolablibrary.utils.showMessage
import com.dralaro.symbolablibrary.utils.showPrompt
import com.dralaro.symbolablibrary.utils.LocaleHelper
import com.dralaro.symbolablibrary.utils.WebViewFeatureSupported

import java.util.Locale

import org.koin.android.ext.android.inject

/**
 * Each setting row pairs a label TextView with a Spinner. Back navigation goes through
 * replaceBackButton, so leaving with unsaved choices first shows a discard prompt.
 */
class UserSettingsActivity : BaseSettingsPageActivity(R.layout.activity_user_settings, "UserSettings") {
    companion object {
        private const val TAG = "UserSettings"
        private const val SHOW_UPDATED_SETTINGS = "SHOW_UPDATED_SETTINGS"
        private const val SUGGESTIONS_ON = "ON"
        private const val SUGGESTIONS_OFF = "OFF"
        /**
         * Shared by every instance and by the show() listener. It becomes true in onResume and
         * false in onDestroy, so it stays true while the screen is paused or stopped but not
         * destroyed.
         */
        private var isActivityActive = false
        /**
         * Holds the manager and listener registered by the latest show(), so the next call can
         * unregister them before adding its own.
         */
        private var showInstallManager: SplitInstallManager? = null
        private var showInstallListener: SplitInstallStateUpdatedListener? = null
        fun show(act: Activity) {
            // Removing the previous listener first means repeated show() calls leave only one
            // listener, not a growing stack that would each restart the caller.
            showInstallListener?.let { showInstallManager?.unregisterListener(it) }
            showInstallListener = null
            showInstallManager = null
            val splitInstallManager = SplitInstallManagerFactory.create(act)
            // This listener stays on the caller's split install manager until the next show() or
            // the first install session reaching INSTALLED, including the one started from
            // updateSettings.
            val listener = object : SplitInstallStateUpdatedListener {
                override fun onStateUpdate(state: SplitInstallSessionState) {
                if (state.status() == SplitInstallSessionStatus.INSTALLED) {
                    splitInstallManager.unregisterListener(this)
                    // Cleared only when this listener is still the current one, so an older
                    // listener finishing late cannot wipe out a newer show() registration.
                    if (showInstallListener === this) {
                        showInstallListener = null
                        showInstallManager = null
                    }
                    // With appName "Dralaro" the caller is recreated in place. Otherwise the
                    // caller is restarted on tab 3, but only while this screen is not active. The
                    // caller's own intent is reused, with the extra added after finish() and
                    // before startActivity.
                    if ((act.application as IApplication).appName == "Dralaro") {
                        act.recreate()
                    } else if (!isActivityActive) {
                        act.finish()
                        act.intent.putExtra("tab", 3)
                        act.startActivity(act.intent)
                    }
                }
                }
            }
            splitInstallManager.registerListener(listener)
            showInstallManager = splitInstallManager
            showInstallListener = listener
            // The listener is registered before the screen starts, so an install that finishes
            // while it is open is still seen.
            val intent = Intent(act, UserSettingsActivity::class.java)
            act.startActivity(intent)
        }
    }

    /**
     * Pairs a stable identifier, which code compares and stores, with a display string. The
     * spinner shows the display string because ArrayAdapter renders each item's toString().
     */
    inner class Option {
        val identifier: String
        private val displayString: String

        constructor(identifier: String, displayString: String) {
            this.identifier = identifier
            this.displayString = displayString
        }

        /**
         * Inner class so it can reach the activity's resources; the label is resolved once, in the
         * language active when the option is built.
         */
        constructor(identifier: String, resource: Int) : this(identifier = identifier, displayString = resources.getString(resource))

        /**
         * The identifier is also used as the visible label.
         */
        constructor(identifier: String) : this(identifier, identifier)

        override fun toString(): String {
            return displayString
        }
    }

    /**
     * The closed spinner uses the light item layout through ArrayAdapter. Only the dropdown rows
     * are built by hand, to mark the selected row.
     */
    inner class OptionAdapter(context: Context, private val array: Array<Option>) :
        ArrayAdapter<Option>(context, R.layout.light_dralaro_spinner_item, R.id.spinner_text_id, array) {

        /**
         * The setter calls notifyDataSetChanged so open dropdown rows redraw their bold text and
         * check mark. selectedItem indexes the array directly, so the value must be between 0 and
         * lastIndex when an item is read.
         */
        var selectedIndex: Int = 0
            set(value) {
                field = value
                notifyDataSetChanged()
            }

        val selectedItem: Option
            get() {
                return array[selectedIndex]
            }

        /**
         * A recycled convertView keeps the state of its earlier row. Every branch below therefore
         * sets typeface and visibility explicitly, so a reused row never shows a stale check mark.
         */
        override fun getDropDownView(position: Int, convertView: View?, parent: ViewGroup): View {
            val view =
                convertView ?: getSafeActivity(this@UserSettingsActivity)!!.layoutInflater.inflate(R.layout.dralaro_spinner_dropdown_item, parent, false)

            val textView: TextView = view.findViewById(R.id.spinner_text_id)
            val checkMark: ImageView = view.findViewById(R.id.check_mark)
            textView.text = array[position].toString()

            if (position == selectedIndex) {
                textView.typeface = Typeface.DEFAULT_BOLD
                checkMark.visibility = View.VISIBLE
            } else {
                textView.typeface = Typeface.DEFAULT
                checkMark.visibility = View.GONE
            }

            // The separator is optional in the row layout, hence the nullable lookup. With three
            // options, only position 2 hides it.
            val separator: View? = view.findViewById(R.id.separator)
            if (position == array.lastIndex) {
                separator?.visibility = View.GONE
            } else {
                separator?.visibility = View.VISIBLE
            }

            return view
        }

        /**
         * Linear scan that returns the first option whose identifier matches, or -1 when none
         * does.
         */
        fun getIndex(what: String): Int {
            array.forEachIndexed { index, option ->
                if (option.identifier == what) return index
            }

            return -1
        }
    }

    /**
     * Resolved lazily through Koin on first use.
     */
    private val persistence: Persistence by inject()

    /**
     * The language in effect when the screen opened. updateSettings updates it, and the back
     * handler compares against it to detect unsaved changes.
     */
    private lateinit var currLang: String
    private lateinit var languageSpinner: Spinner
    private lateinit var languageText: TextView
    private lateinit var suggestionsSpinner: Spinner
    private lateinit var suggestionsText: TextView
    private lateinit var historyText: TextView
    private lateinit var historySpinner: Spinner
    private lateinit var themeText: TextView
    private lateinit var themeSpinner: Spinner
    private lateinit var cameraShutterText: TextView
    private lateinit var cameraShutterSpinner: Spinner

    /**
     * SplitCompat.installActivity lets this activity use resources from splits installed after
     * launch, such as newly requested language packs.
     */
    override fun attachBaseContext(newBase: Context?) {
        super.attachBaseContext(newBase)
        SplitCompat.installActivity(this)
    }

    private fun notifySettingsSaved() {
        val message = getString(R.string.update_settings_success)
        showMessage(message = message, useToast = true)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Computed before the safe cast below, with a hard cast, so a non-IApplication application
        // fails here first.
        currLang = (application as IApplication).language.selectedLanguageFallingBackToSupportedLanguage(this)

        languageSpinner = findViewById(R.id.language_options)
        languageText = findViewById(R.id.language_text)

        // Without an IApplication the screen returns early and stays unpopulated.
        val localApplication = application as? IApplication ?: return

        val languageAdapter =
            OptionAdapter(this,
                          localApplication.language.supportedLanguagesWithLabels.map { (language, label) -> Option(identifier = language, label) }.toTypedArray())
        languageSpinner.adapter = languageAdapter

        // Both the spinner and the adapter's mirror are set, since selectedItem reads the adapter
        // and not the spinner. Later picks keep them in sync through the listener below.
        var index = languageAdapter.getIndex(currLang)
        languageSpinner.setSelection(index)
        languageAdapter.selectedIndex = index

        languageSpinner.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
                languageAdapter.selectedIndex = position
            }

            override fun onNothingSelected(parent: AdapterView<*>?) {
                // With no selection the mirror falls back to the first language in the list.
                languageAdapter.selectedIndex = 0
            }
        }

        suggestionsSpinner = findViewById(R.id.suggestions_options)
        suggestionsText = findViewById(R.id.as_you_suggest_text)

        // Two fixed options; the stored boolean maps to ON or OFF when looking up the starting
        // index.
        val suggestionsAdapter = OptionAdapter(this, arrayOf(Option(SUGGESTIONS_ON, R.string.suggestions_on),
                                                             Option(SUGGESTIONS_OFF, R.string.suggestions_off)))
        suggestionsSpinner.adapter = suggestionsAdapter

        index = suggestionsAdapter.getIndex(if (persistence.suggestionPreference) SUGGESTIONS_ON else SUGGESTIONS_OFF)
        suggestionsSpinner.setSelection(index)
        suggestionsAdapter.selectedIndex = index

        suggestionsSpinner.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
                suggestionsAdapter.selectedIndex = position
            }

            override fun onNothingSelected(parent: AdapterView<*>?) {
                suggestionsAdapter.selectedIndex = 0
            }
        }

        historySpinner = findViewById(R.id.history_options)
        historyText = findViewById(R.id.search_history_text)

        // History reuses the same ON/OFF identifiers and labels as suggestions.
        val historysAdapter = OptionAdapter(this, arrayOf(Option(SUGGESTIONS_ON, R.string.suggestions_on),
                                                          Option(SUGGESTIONS_OFF, R.string.suggestions_off)))
        historySpinner.adapter = historysAdapter

        index = historysAdapter.getIndex(if (persistence.historyPreference) SUGGESTIONS_ON else SUGGESTIONS_OFF)
        historySpinner.setSelection(index)
        historysAdapter.selectedIndex = index

        historySpinner.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
                historysAdapter.selectedIndex = position
            }

            override fun onNothingSelected(parent: AdapterView<*>?) {
                historysAdapter.selectedIndex = 0
            }
        }

        themeText = findViewById(R.id.theme_label)
        // Identifiers are AppCompatDelegate night-mode integers written as strings, so
        // updateSettings and the back handler can turn them back with toInt(). The order is
        // follow-system, light, dark.
        val themeAdapter = OptionAdapter(this,
                                         arrayOf(Option(AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM.toString(),
                                                        R.string.automatic_theme),
                                                 Option(AppCompatDelegate.MODE_NIGHT_NO.toString(), R.string.light_theme),
                                                 Option(AppCompatDelegate.MODE_NIGHT_YES.toString(), R.string.dark_theme)))
        themeSpinner = findViewById(R.id.theme_options)
        themeSpinner.adapter = themeAdapter

        // A stored mode that matches none of the three identifiers gives -1.
        index = themeAdapter.getIndex(persistence.userThemePreference.toString())
        themeSpinner.setSelection(index)
        // With -1 the mirror keeps its default 0, the follow-system option.
        if (index >= 0) themeAdapter.selectedIndex = index

        themeSpinner.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
                themeAdapter.selectedIndex = position
            }

            override fun onNothingSelected(parent: AdapterView<*>?) {
                // With no selection the theme falls back to index 2, the dark option.
                themeAdapter.selectedIndex = 2
            }
        }

        // Camera sounds
        cameraShutterSpinner = findViewById(R.id.camera_shutter_options)
        cameraShutterText = findViewById(R.id.camera_shutter_sound)

        val cameraShutterAdapter = OptionAdapter(this, arrayOf(Option(SUGGESTIONS_ON, R.string.suggestions_on),
                                                               Option(SUGGESTIONS_OFF, R.string.suggestions_off)))
        cameraShutterSpinner.adapter = cameraShutterAdapter

        index = cameraShutterAdapter.getIndex(if (persistence.cameraShutterPreference) SUGGESTIONS_ON else SUGGESTIONS_OFF)
        cameraShutterSpinner.setSelection(index)
        cameraShutterAdapter.selectedIndex = index

        cameraShutterSpinner.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
                cameraShutterAdapter.selectedIndex = position
            }

            override fun onNothingSelected(parent: AdapterView<*>?) {
                cameraShutterAdapter.selectedIndex = 0
            }
        }

        // Only the theme row is hidden here. Its adapter still supplies a value to updateSettings,
        // which is the stored mode whenever getIndex found it.
        val themeConfigurable = WebViewFeatureSupported.isThemeConfigurable
        themeSpinner.visibility = if (themeConfigurable) View.VISIBLE else View.GONE
        themeText.visibility = if (themeConfigurable) View.VISIBLE else View.GONE

        val updateButton = findViewById<Button>(R.id.update_button)
        // Reads each adapter's current selection when clicked, and turns ON/OFF back into booleans
        // by comparing with SUGGESTIONS_ON.
        updateButton.setOnClickListener {

            val application = this.application as? IApplication ?: return@setOnClickListener
            updateSettings(application,
                           language = languageAdapter.selectedItem.identifier,
                           suggestions = suggestionsAdapter.selectedItem.identifier == SUGGESTIONS_ON,
                           history = historysAdapter.selectedItem.identifier == SUGGESTIONS_ON,
                           theme = themeAdapter.selectedItem.identifier,
                           cameraShutterSound = cameraShutterAdapter.selectedItem.identifier == SUGGESTIONS_ON)
        }

        // Each boolean test parses as (identifier == ON) != stored, because == and != share
        // precedence and group from the left. For example, ON selected with a stored true gives
        // true != true, meaning no change. Any difference triggers the prompt.
        replaceBackButton = {
            if (languageAdapter.selectedItem.identifier != this.currLang || suggestionsAdapter.selectedItem.identifier == SUGGESTIONS_ON != persistence.suggestionPreference ||
                historysAdapter.selectedItem.identifier == SUGGESTIONS_ON != persistence.historyPreference ||
                themeAdapter.selectedItem.identifier.toInt() != persistence.userThemePreference ||
                cameraShutterAdapter.selectedItem.identifier == SUGGESTIONS_ON != persistence.cameraShutterPreference) {
                val question = getString(R.string.unsaved_preferences)
                val discard = getString(R.string.discard_preferences)
                // The lambda closes the screen without saving when the user picks the discard
                // action.
                showPrompt(question, discard, R.string.cancel) {
                    finish()
                }
            } else {
                finish()
            }
        }

        // Row visibility comes from the application's settingsPreferences; the camera shutter row
        // is not switched here.
        if (!localApplication.settingsPreferences.shouldShowLanguages) {
            languageSpinner.visibility = View.GONE
            languageText.visibility = View.GONE
        }
        if (!localApplication.settingsPreferences.shouldShowAsYouTypeSuggestions) {
            suggestionsSpinner.visibility = View.GONE
            suggestionsText.visibility = View.GONE
        }
        if (!localApplication.settingsPreferences.shouldShowSearchHistory) {
            historySpinner.visibility = View.GONE
            historyText.visibility = View.GONE
        }

        // Set by updateSettings before recreate(). The new instance shows the success toast once,
        // and removing the extra stops a later recreation with the same intent from repeating it.
        if (intent.getBooleanExtra(SHOW_UPDATED_SETTINGS, false)) {
            notifySettingsSaved()
            intent.removeExtra(SHOW_UPDATED_SETTINGS)
        }
    }

    /**
     * Nothing to reload; the screen reads its state only in onCreate.
     */
    override fun refresh() {
    }

    override fun onDestroy() {
        super.onDestroy()
        isActivityActive = false
    }

    override fun onResume() {
        super.onResume()
        isActivityActive = true
    }

    /**
     * With isInt true and a logged-in user nothing is sent. Otherwise the label is "Update_" plus
     * type, for example "Update_settings.searchHistory".
     */
    private fun logChangedSetting(client: IApplication, type: String, value: String, isInt: Boolean = false) {
        if (isInt && client.userAccountModel.isLoggedIn) return
        client.networkClient.detailedLog(activityType = LogActivityTypes.General, label = "Update_$type", detail = value)
    }

    /**
     * Each setting is compared with Persistence and logged before it is stored, so unchanged
     * settings send no log and cause no write.
     */
    private fun updateSettings(client: IApplication, language: String, suggestions: Boolean, history: Boolean, theme: String, cameraShutterSound: Boolean) {
        if (persistence.suggestionPreference != suggestions) {
            logChangedSetting(client, "settings.mobileAsYouTypeSuggestions", suggestions.toString())
            persistence.suggestionPreference = suggestions
        }
        if (persistence.historyPreference != history) {
            logChangedSetting(client, "settings.searchHistory", history.toString())
            persistence.historyPreference = history
        }

        // The identifier comes from an AppCompatDelegate mode, so toInt() gives back the original
        // integer.
        val intTheme = theme.toInt()
        if (persistence.userThemePreference != intTheme) {
            // AppCompat uses 1 for MODE_NIGHT_NO, 2 for MODE_NIGHT_YES and -1 for
            // MODE_NIGHT_FOLLOW_SYSTEM, which these branches label Light, Dark and SystemDefault.
            val logValue = when (intTheme) {
                1 -> { "Light" }
                2 -> { "Dark" }
                "-1".toInt() -> { "SystemDefault" }
                AppCompatDelegate.MODE_NIGHT_UNSPECIFIED -> { "N/A" }
                else -> { "N/A" }
            }
            logChangedSetting(client, "settings.colorTheme",  logValue)
            persistence.userThemePreference = intTheme
            // Applies the new night mode to the whole app right away, not just to this screen.
            AppCompatDelegate.setDefaultNightMode(intTheme)
        }
        if (persistence.cameraShutterPreference != cameraShutterSound) {
            logChangedSetting(client, "settings.cameraShutterSound", cameraShutterSound.toString())
            persistence.cameraShutterPreference = cameraShutterSound
        }

        // A language change ends in recreate(). An unchanged language goes to the else branch,
        // which saves the locale and shows the toast without recreating.
        if (currLang != language) {
            logChangedSetting(client, "settings.mobileLanguage", language)
            currLang = language
            // The locale is set before the recreation below, so the new instance inflates in the
            // new language.
            LocaleHelper.setLocale(this, language)
            // Request the language split for the new language; "zs" is requested as "zh"
            val server = if (language == "zs") "zh" else language
            val splitInstallRequest = SplitInstallRequest.newBuilder().addLanguage(Locale.forLanguageTag(server)).build()
            // If no activity is found, no split is requested, but the locale change and recreation
            // still go ahead.
            getSafeActivity(this)?.let { safeActivity ->
                val splitInstallManager = SplitInstallManagerFactory.create(safeActivity)
                // The listener detaches on INSTALLED, FAILED or CANCELED, so it fires at most one
                // recreate for this request.
                splitInstallManager.startInstall(splitInstallRequest)
                splitInstallManager.registerListener(object : SplitInstallStateUpdatedListener {
                    override fun onStateUpdate(state: SplitInstallSessionState) {
                        val status = state.status()
                        if (status == SplitInstallSessionStatus.INSTALLED ||
                            status == SplitInstallSessionStatus.FAILED ||
                            status == SplitInstallSessionStatus.CANCELED) {
                            splitInstallManager.unregisterListener(this)
                        }
                        if (status == SplitInstallSessionStatus.INSTALLED) {
                            safeActivity.recreate()
                        }
                    }
                })
            }

            (this.application as ApplicationBase).setClient(client)

            // Asks the application to recreate other activities, so screens behind this one also
            // pick up the new locale.
            client.notifyRecreateActivities()

            // The extra is added before recreate() so the new instance shows the saved-settings
            // message in onCreate.
            intent.putExtra(SHOW_UPDATED_SETTINGS, true)
            recreate()
        } else {
            // Saves the selected language even when it equals currLang.
            LocaleHelper.persistLocaleFromSettings(this, language)
            notifySettingsSaved()
        }
    }
}
