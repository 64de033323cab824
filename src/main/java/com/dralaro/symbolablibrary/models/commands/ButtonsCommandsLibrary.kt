/*
 * Reads the buttons_map.json asset once, during construction, into a map from key to
 * ButtonsCommands. It then hands that map out and can log which keys lack display text for a fixed
 * set of language codes. If the asset cannot be opened, the error goes to Crashlytics and the map
 * stays unset. Any later getCommandsButtons or checkTranslations call then throws
 * UninitializedPropertyAccessException.
 */
package com.dralaro.symbolablibrary.models.commands

import android.content.Context
import android.util.Log
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import java.io.IOException
import java.io.InputStream
import java.io.InputStreamReader

class ButtonsCommandsLibrary(
    applicationContext: Context
) {

    companion object {
        private const val TAG = "ButtonsCommandsLibrary"
    }

    private lateinit var buttonsCommands: HashMap<String, ButtonsCommands>

    init {
        loadButtonsCommands(applicationContext)
    }

    private fun loadButtonsCommands(applicationContext: Context){
        val inputStream: InputStream =
            try {
                applicationContext.assets.open("buttons_map.json")
            } catch (e: IOException) {
                FirebaseCrashlytics.getInstance().recordException(e)
                e.printStackTrace()
                return
            }
        val reader =  InputStreamReader(inputStream)
        // use closes the reader and its asset stream even when parsing throws.
        buttonsCommands = reader.use { Gson().fromJson<HashMap<String, ButtonsCommands>>(
            reader,
            object : TypeToken<HashMap<String, ButtonsCommands>>() {}.type
        ) }
        // Throws if nothing was parsed
        buttonsCommands.keys.size
    }

    /**
     * Checks only the display map, and only for keys that are both in forKeys and in the loaded
     * map. Requested keys absent from the map are skipped. For example, a key whose display has
     * only "en" and "es" logs "`key` missing translations to pt, zs, he, ar, fr, de, ru, ko, it,
     * ja".
     */
    fun checkTranslations(forKeys: List<String>) {
        val translationCodes = listOf("en", "es", "pt", "zs", "he", "ar", "fr", "de", "ru", "ko", "it", "ja")
        val error = mutableListOf<String>()
        buttonsCommands
            // Get subset that we care about
            .filterKeys { forKeys.contains(it) }
            .forEach { entry ->
                val missingTranslations = translationCodes
                    .filter { !entry.value.display.containsKey(it) }

                if (missingTranslations.isNotEmpty()) {
                    error.add("`${entry.key}` missing translations to ${missingTranslations.joinToString(", ")}")
                }
            }

        // Logs a single header warning, then one warning per incomplete key.
        if (error.isNotEmpty()) {
            Log.w(TAG, "Missing translations")
            error.forEach {
                Log.w(TAG, it)
            }
        }
    }

    fun getCommandsButtons(): HashMap<String, ButtonsCommands>{
        return buttonsCommands
    }

}
