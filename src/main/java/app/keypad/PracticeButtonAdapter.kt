/*
 * Turns a list of PracticeButton models into rows of small LaTeX keypad buttons. Binding gets the
 * language from the application through IApplication and picks the button's translation for that
 * language code, falling back to "en". It then passes the formula, size and width to the holder's
 * LaTeXButton. Every holder shares the one click callback given here.
 */
package app.keypad

import android.app.Activity
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.dralaro.practice.R
import com.dralaro.practice.model.PracticeButton
import com.dralaro.symbolablibrary.interfaces.IApplication
import com.dralaro.symbolablibrary.models.MultiActionCallback

internal class PracticeButtonAdapter(
    private val activity: Activity,
    private val buttons: ArrayList<PracticeButton>,
    private val clickListener: MultiActionCallback,
) : RecyclerView.Adapter<PracticeButtonViewHolder>() {
    /**
     * Applied to each button at bind time, so set it before rows bind; until then it is 0.
     */
    var buttonWidth = 0f
    override fun getItemCount(): Int {
        return buttons!!.size
    }

    override fun onBindViewHolder(holder: PracticeButtonViewHolder, position: Int) {
        var application: Any? = activity!!.application
        application = if (application is IApplication) application else null
        // If the application is not an IApplication, or the language or language code is null,
        // binding does nothing and a recycled row keeps its old content.
        if (application != null) {
            val language = application.language
            if (language != null) {
                val languageCode = language.selectedLanguageFallingBackToSupportedLanguage(activity!!)
                if (languageCode != null) {
                    val button = buttons[position]
                    val buttonAction = button.translations[languageCode]
                    var show = buttonAction?.show
                    if (show == null) {
                        // A missing translation, or one with a null show, falls back to English;
                        // if that is absent too, show stays null.
                        show = button.translations["en"]?.show
                    }

                    // The label override is on for "he" when show has two or more Hebrew letters
                    // in a row and for "zs" when it has at least one CJK ideograph; it is off for
                    // every other language.
                    val latexButton = holder.latexButton
                    latexButton.formula = show
                    latexButton.latexTextSize = 15.0f
                    latexButton.singleButtonWidth = buttonWidth
                    // Hebrew and CJK captions are shown as a plain label
                    latexButton.showLabelOverride =
                        if (languageCode != "he") languageCode == "zs" && (show != null && Regex(".*?\\p{InCJK_UNIFIED_IDEOGRAPHS}{1,}.*").matches(show)) else show != null && Regex(".*?\\p{InHEBREW}{2,}.*").matches(show)

                    latexButton.formula = show
                    // The holder, which is what ClickHandler receives, keeps the model it was last
                    // bound to.
                    holder.practiceButton = button
                }
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): PracticeButtonViewHolder {
        // attachToRoot is false because the RecyclerView attaches the row itself.
        val v = activity!!.getLayoutInflater().inflate(R.layout.keypad_small_button, parent, false)
        return PracticeButtonViewHolder(v, clickListener)
    }
}
