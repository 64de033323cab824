/*
 * Builds a horizontally scrolling keypad for one practice topic. onCreateView requires a TOPIC_ID
 * argument and looks the topic up in the subject library. It maps the topic's padButtons names to
 * library button definitions and hands them to PracticeButtonAdapter. It first stores dark mode
 * and the text color in companion fields, which the view holders read when they are created.
 */
package app.keypad

import android.content.res.Configuration
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.dralaro.practice.PracticeApp
import com.dralaro.practice.R
import com.dralaro.practice.model.PracticeButton
import com.dralaro.symbolablibrary.models.MultiActionCallback
import com.dralaro.symbolablibrary.ui.keypad.IKeyboardControllerListener
import com.dralaro.symbolablibrary.utils.getSafeActivity

class PracticeKeypadFragment : Fragment() {
    var keyboardListener: IKeyboardControllerListener? = null
    internal var adapter: PracticeButtonAdapter? = null
    private lateinit var dynamicButtons: RecyclerView

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View? {
        val v = inflater.inflate(R.layout.fragment_practice_keypad, container, false)
        val args = arguments
        // Throws when there are no arguments or the TOPIC_ID string is absent.
        val mathTopicId = args?.getString("TOPIC_ID")
            ?: throw IllegalArgumentException("Topic identifiers missing")
        val topic = PracticeApp.appInstance.practiceSubjectLibrary.getTopicById(mathTopicId)
        if (topic == null) {
            throw IllegalArgumentException("Invalid topic ID")
        }
        // Keys listed here are left off the keypad even when a topic names them.
        val topicAllowsKeys = listOf("fraction")
        val topicButtonNames = topic.padButtons
        val buttons = ArrayList<PracticeButton>()
        for (buttonName in topicButtonNames) {
            // Names in the exclusion list and names the library lacks are dropped in order; for
            // example ["x", "fraction", "y"] with only "x" defined gives ["x"].
            val button: PracticeButton? = if (!topicAllowsKeys.contains(buttonName)) {
                PracticeApp.appInstance.practiceSubjectLibrary.buttons[buttonName]
            } else {
                null
            }
            if (button != null) buttons.add(button)
        }
        val uiMode =
            resources.configuration.uiMode and Configuration.UI_MODE_NIGHT_MASK
        dynamicButtons = v.findViewById<RecyclerView>(R.id.dynamic_buttons)
        dynamicButtons.setHorizontalScrollBarEnabled(true)
        val activity = getSafeActivity(
            this
        )
        // With no activity, no adapter is set, the keypad stays empty and the companion fields
        // keep their earlier values.
        if (activity != null) {
            // These fields are shared by every instance and persist, so the last fragment to
            // create its view decides them.
            isDarkMode = uiMode == Configuration.UI_MODE_NIGHT_YES
            textColor =
                requireContext().getColor(R.color.theme_secondary_text)
            adapter = PracticeButtonAdapter(
                activity, buttons, MultiActionCallback(
                    3, this, activity
                )
            )
            dynamicButtons.setAdapter(adapter)
            val params: ViewGroup.LayoutParams = dynamicButtons.getLayoutParams()
            dynamicButtons.setLayoutParams(params)
            // Orientation 0 is LinearLayoutManager.HORIZONTAL, not reversed.
            dynamicButtons.setLayoutManager(LinearLayoutManager(activity, 0, false))
        }
        return v
    }

    companion object {
        var isDarkMode = false
        var textColor = 0
    }
}
