package app.keypad

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.HorizontalScrollView
import androidx.fragment.app.Fragment
import app.listeners.LayoutChangeListener
import app.practice.fragments.DispatchRunnable
import com.dralaro.practice.PracticeApp
import com.dralaro.practice.R
import com.dralaro.symbolablibrary.ui.keypad.AvailableKeyboardType
import com.dralaro.symbolablibrary.ui.keypad.IKeyboardController
import com.dralaro.symbolablibrary.ui.keypad.Section
import com.dralaro.symbolablibrary.utils.collectButtons

/**
 * The math keypad of the practice screen: the topic's own buttons (a PracticeKeypadFragment for
 * the "TOPIC_ID" argument) above the trigonometric and Greek strips and the basic keys. Every key
 * goes to [listener] as its R.id.keypad_button_* id, with the section it belongs to.
 */
class KeypadFragment : Fragment(), View.OnClickListener {
    var listener: IKeyboardController? = null
    var isViewCreated = false
    var goLabel = "GO"

    lateinit var rootView: View
    lateinit var goButton: Button
    lateinit var firstButtonTemplate: View
    lateinit var changingContainerDynamic: HorizontalScrollView
    lateinit var dynamicKeypadFragment: PracticeKeypadFragment

    /** Keys of the trigonometric and Greek strips report their own section; the rest are Basic. */
    private val sections = HashMap<Int, Section>()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.keypad_math, container, false)
        rootView = view
        goButton = view.findViewById(R.id.keypad_button_go)
        isViewCreated = true
        activity?.runOnUiThread(DispatchRunnable(5, this))

        for (button in view.findViewById<ViewGroup>(R.id.keypad_trig_strip).collectButtons()) {
            sections[button.id] = Section.Trig
        }
        for (button in view.findViewById<ViewGroup>(R.id.keypad_greek_strip).collectButtons()) {
            sections[button.id] = Section.Greek
        }
        changingContainerDynamic = view.findViewById(R.id.changing_container_dynamic)
        // The dynamic strip is a child view group of its own, so its buttons are not collected.
        for (button in (view as ViewGroup).collectButtons()) {
            button.setOnClickListener(this)
        }

        // The topic's buttons take the width of a basic key.
        firstButtonTemplate = view.findViewById(R.id.keypad_button_7)
        firstButtonTemplate.addOnLayoutChangeListener(LayoutChangeListener(3, this))

        // The topic's buttons need a topic the catalogue knows; without one the strip stays empty.
        val topicKey = arguments?.getString("TOPIC_ID")
        dynamicKeypadFragment = PracticeKeypadFragment().apply {
            arguments = Bundle().also { it.putString("TOPIC_ID", topicKey) }
            keyboardListener = listener?.keyboardControllerListener
        }
        if (topicKey != null && PracticeApp.appInstance.practiceSubjectLibrary.getTopicById(topicKey) != null) {
            childFragmentManager.beginTransaction()
                .add(R.id.dynamic_keypad_container, dynamicKeypadFragment)
                .commit()
        }
        return view
    }

    override fun onClick(v: View) {
        listener?.dismissPopups()
        if (v.id == R.id.keypad_button_abc) {
            listener?.onSwitchKeyboard(AvailableKeyboardType.ABC)
            return
        }
        listener?.onSectionChanged(sections[v.id] ?: Section.Basic, false)
        listener?.onKeyPressed(v.id)
    }
}
