/*
 * Shows an on-screen letter keypad as a Fragment and turns its button presses into calls on an
 * IKeyboardController listener. onCreateView inflates the layout, binds every key, sends all short
 * clicks to onClick and, for accent languages, builds lowercase and uppercase accent popups for A,
 * E, I, O, U and N, keyed by button id. onClick flips the case for the caps key and otherwise
 * forwards the key id or the GO press. onLongClick places and shows the popup for the current
 * case, and keyPressed forwards a key picked from a popup as text. isUpperCase and the two popup
 * maps are shared by these paths, and each handler first dismisses any open popup.
 */
package app.keypad

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.hardware.display.DisplayManager
import android.os.Build
import android.os.Bundle
import android.util.DisplayMetrics
import android.view.Display
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageButton
import android.widget.PopupWindow
import androidx.fragment.app.Fragment
import com.dralaro.practice.R
import app.practice.fragments.DispatchRunnable
import com.dralaro.symbolablibrary.interfaces.IApplication
import com.dralaro.symbolablibrary.ui.keypad.AvailableKeyboardType
import com.dralaro.symbolablibrary.ui.keypad.IKeyboardController
import com.dralaro.symbolablibrary.ui.keypad.Key
import com.dralaro.symbolablibrary.ui.keypad.LongKeyPressDetailViewListener
import com.dralaro.symbolablibrary.ui.keypad.LongPressKeyPopupView
import com.dralaro.symbolablibrary.ui.keypad.Section
import com.dralaro.symbolablibrary.ui.keypad.setOnVeryLongClickListener
import com.dralaro.symbolablibrary.utils.getSafeActivity

/**
 * The fragment is its own click, long-click and popup-key listener, so every bound button and
 * every accent popup reports back into this one object.
 */
class KeyboardFragment() : Fragment(), View.OnClickListener, View.OnLongClickListener,
	LongKeyPressDetailViewListener {
	/**
	 * Set only in onCreateView; reading it earlier through getRootView throws
	 * UninitializedPropertyAccessException.
	 */
	private lateinit var rootView: ViewGroup
	/**
	 * The button fields are bound in onCreateView and have no value before it runs, so touching
	 * them from outside before then throws.
	 */
	lateinit var oneTwoThreeButton: Button
	lateinit var capsButton: ImageButton
	lateinit var deleteButton: ImageButton
	lateinit var spaceButton: Button
	lateinit var oneButton: Button
	lateinit var twoButton: Button
	lateinit var threeButton: Button
	lateinit var fourButton: Button
	lateinit var fiveButton: Button
	lateinit var sixButton: Button
	lateinit var sevenButton: Button
	lateinit var eightButton: Button
	lateinit var nineButton: Button
	lateinit var zeroButton: Button
	lateinit var letterAButton: Button
	lateinit var letterBButton: Button
	lateinit var letterCButton: Button
	lateinit var letterDButton: Button
	lateinit var letterEButton: Button
	lateinit var letterFButton: Button
	lateinit var letterGButton: Button
	lateinit var letterHButton: Button
	lateinit var letterIButton: Button
	lateinit var letterJButton: Button
	lateinit var letterKButton: Button
	lateinit var letterLButton: Button
	lateinit var letterMButton: Button
	lateinit var letterNButton: Button
	lateinit var letterOButton: Button
	lateinit var letterPButton: Button
	lateinit var letterQButton: Button
	lateinit var letterRButton: Button
	lateinit var letterSButton: Button
	lateinit var letterTButton: Button
	lateinit var letterUButton: Button
	lateinit var letterVButton: Button
	lateinit var letterWButton: Button
	lateinit var letterXButton: Button
	lateinit var letterYButton: Button
	lateinit var letterZButton: Button
	lateinit var mGoBtn: Button
	/**
	 * Starts false, so the first caps press switches to uppercase; it also chooses the popup map
	 * in onLongClick and travels with each key press.
	 */
	var isUpperCase = false
	/**
	 * Every call on the listener uses a safe call, so with no listener set the presses only
	 * dismiss popups and, for caps, relabel the letters.
	 */
	var listener: IKeyboardController? = null
	/**
	 * Set to true in onCreateView and never reset to false in this class.
	 */
	var isViewCreated = false
	var goLabel = "GO"
	/**
	 * Maps a button view id to the accent popup for that key; lowercase and uppercase popups use
	 * the same ids.
	 */
	private val lowerCasePopups = HashMap<Int, PopupWindow>()
	private val upperCasePopups = HashMap<Int, PopupWindow>()

	/**
	 * Closes every accent popup in both maps, whichever case is active; PopupWindow.dismiss does
	 * nothing for a popup that is not showing.
	 */
	fun dismissPopups() {
		lowerCasePopups.values.forEach { it.dismiss() }
		upperCasePopups.values.forEach { it.dismiss() }
	}

	/**
	 * Gives the inflated root; it must not be called before onCreateView has assigned it.
	 */
	fun getRootView(): ViewGroup { return rootView }

	/**
	 * Called when a key is picked inside an accent popup; the open popup is closed before the text
	 * is sent.
	 */
	override fun keyPressed(key: Key) {
		dismissPopups()
		// The key's display string is what gets sent, so picking "é" from the E popup sends "é"
		// itself and not a key id.
		listener?.inputToWebview(key.display, 0)
	}

	/**
	 * Every short click first closes popups and reports the Abc section, and only then branches on
	 * the view id.
	 */
	override fun onClick(v: View) {
		dismissPopups()
		// This call runs for every button, including caps and the 123 switch, before the branch
		// below.
		listener?.onSectionChanged(Section.Abc, false)
		when (v.id) {
			R.id.one_two_three -> {
				listener?.onSwitchKeyboard(AvailableKeyboardType.Math)
			}
			// Caps only flips isUpperCase and relabels the 26 letter buttons; nothing is sent to
			// the listener for it beyond the section call above.
			R.id.caps -> {
				if (isUpperCase) {  // make letter lowercase
					isUpperCase = false
					// Each letter gets a label from its own string resource, so the labels follow
					// whatever those resources hold and not a computed case change.
					KeypadUtils.setButtonLabel(this, R.string.letter_a_small, letterAButton)
					KeypadUtils.setButtonLabel(this, R.string.letter_b_small, letterBButton)
					KeypadUtils.setButtonLabel(this, R.string.letter_c_small, letterCButton)
					KeypadUtils.setButtonLabel(this, R.string.letter_d_small, letterDButton)
					KeypadUtils.setButtonLabel(this, R.string.letter_e_small, letterEButton)
					KeypadUtils.setButtonLabel(this, R.string.letter_f_small, letterFButton)
					KeypadUtils.setButtonLabel(this, R.string.letter_g_small, letterGButton)
					KeypadUtils.setButtonLabel(this, R.string.letter_h_small, letterHButton)
					KeypadUtils.setButtonLabel(this, R.string.letter_i_small, letterIButton)
					KeypadUtils.setButtonLabel(this, R.string.letter_j_small, letterJButton)
					KeypadUtils.setButtonLabel(this, R.string.letter_k_small, letterKButton)
					KeypadUtils.setButtonLabel(this, R.string.letter_l_small, letterLButton)
					KeypadUtils.setButtonLabel(this, R.string.letter_m_small, letterMButton)
					KeypadUtils.setButtonLabel(this, R.string.letter_n_small, letterNButton)
					KeypadUtils.setButtonLabel(this, R.string.letter_o_small, letterOButton)
					KeypadUtils.setButtonLabel(this, R.string.letter_p_small, letterPButton)
					KeypadUtils.setButtonLabel(this, R.string.letter_q_small, letterQButton)
					KeypadUtils.setButtonLabel(this, R.string.letter_r_small, letterRButton)
					KeypadUtils.setButtonLabel(this, R.string.letter_s_small, letterSButton)
					KeypadUtils.setButtonLabel(this, R.string.letter_t_small, letterTButton)
					KeypadUtils.setButtonLabel(this, R.string.letter_u_small, letterUButton)
					KeypadUtils.setButtonLabel(this, R.string.letter_v_small, letterVButton)
					KeypadUtils.setButtonLabel(this, R.string.letter_w_small, letterWButton)
					KeypadUtils.setButtonLabel(this, R.string.letter_x_small, letterXButton)
					KeypadUtils.setButtonLabel(this, R.string.letter_y_small, letterYButton)
					KeypadUtils.setButtonLabel(this, R.string.letter_z_small, letterZButton)
				} else {   // make letter uppercase
					// From here on, onClick passes true with each letter and onLongClick picks the
					// uppercase popups.
					isUpperCase = true

					KeypadUtils.setButtonLabel(this, R.string.letter_a_big, letterAButton)
					KeypadUtils.setButtonLabel(this, R.string.letter_b_big, letterBButton)
					KeypadUtils.setButtonLabel(this, R.string.letter_c_big, letterCButton)
					KeypadUtils.setButtonLabel(this, R.string.letter_d_big, letterDButton)
					KeypadUtils.setButtonLabel(this, R.string.letter_e_big, letterEButton)
					KeypadUtils.setButtonLabel(this, R.string.letter_f_big, letterFButton)
					KeypadUtils.setButtonLabel(this, R.string.letter_g_big, letterGButton)
					KeypadUtils.setButtonLabel(this, R.string.letter_h_big, letterHButton)
					KeypadUtils.setButtonLabel(this, R.string.letter_i_big, letterIButton)
					KeypadUtils.setButtonLabel(this, R.string.letter_j_big, letterJButton)
					KeypadUtils.setButtonLabel(this, R.string.letter_k_big, letterKButton)
					KeypadUtils.setButtonLabel(this, R.string.letter_l_big, letterLButton)
					KeypadUtils.setButtonLabel(this, R.string.letter_m_big, letterMButton)
					KeypadUtils.setButtonLabel(this, R.string.letter_n_big, letterNButton)
					KeypadUtils.setButtonLabel(this, R.string.letter_o_big, letterOButton)
					KeypadUtils.setButtonLabel(this, R.string.letter_p_big, letterPButton)
					KeypadUtils.setButtonLabel(this, R.string.letter_q_big, letterQButton)
					KeypadUtils.setButtonLabel(this, R.string.letter_r_big, letterRButton)
					KeypadUtils.setButtonLabel(this, R.string.letter_s_big, letterSButton)
					KeypadUtils.setButtonLabel(this, R.string.letter_t_big, letterTButton)
					KeypadUtils.setButtonLabel(this, R.string.letter_u_big, letterUButton)
					KeypadUtils.setButtonLabel(this, R.string.letter_v_big, letterVButton)
					KeypadUtils.setButtonLabel(this, R.string.letter_w_big, letterWButton)
					KeypadUtils.setButtonLabel(this, R.string.letter_x_big, letterXButton)
					KeypadUtils.setButtonLabel(this, R.string.letter_y_big, letterYButton)
					KeypadUtils.setButtonLabel(this, R.string.letter_z_big, letterZButton)
				}
			}
			// GO has its own callback and does not pass through onKeyPressed.
			R.id.go -> {
				listener?.onGoPressed()
			}
			else -> {
				// Digits, letters, space and delete all end here, so the listener tells them apart
				// by view id; the case flag goes with every one of them, digits included.
				listener?.onKeyPressed(v.id, isUpperCase)
			}
		}
	}

	/**
	 * Builds the keypad view, binds and wires its buttons, adds accent popups when the language
	 * calls for them, and returns the root hidden.
	 */
	@SuppressLint("ResourceType")
	override fun onCreateView(
		inflater: LayoutInflater, container: ViewGroup?,
		savedInstanceState: Bundle?
	): View {
		// attachToRoot is false, so the container is used only for layout params and the fragment
		// system attaches the returned view.
		rootView = inflater.inflate(R.layout.keypad_keyboard, container, false) as ViewGroup
		mGoBtn = getRootView().findViewById(R.id.go)
		// Activity.runOnUiThread runs the action at once when called on the UI thread, as here, so
		// only rootView and mGoBtn are assigned while it runs; the other buttons are still
		// unset.
		isViewCreated = true
		activity?.runOnUiThread(DispatchRunnable(4, this))
		// The remaining keys are bound after the dispatch above, in the order they sit in the
		// layout ids.
		oneTwoThreeButton = getRootView().findViewById(R.id.one_two_three)
		capsButton = getRootView().findViewById(R.id.caps)
		deleteButton = getRootView().findViewById(R.id.key_backspace)
		spaceButton = getRootView().findViewById(R.id.key_space)
		oneButton = getRootView().findViewById(R.id.key_1)
		twoButton = getRootView().findViewById(R.id.key_2)
		threeButton = getRootView().findViewById(R.id.key_3)
		fourButton = getRootView().findViewById(R.id.key_4)
		fiveButton = getRootView().findViewById(R.id.key_5)
		sixButton = getRootView().findViewById(R.id.key_6)
		sevenButton = getRootView().findViewById(R.id.key_7)
		eightButton = getRootView().findViewById(R.id.key_8)
		nineButton = getRootView().findViewById(R.id.key_9)
		zeroButton = getRootView().findViewById(R.id.key_0)
		letterAButton = getRootView().findViewById(R.id.key_a)
		letterBButton = getRootView().findViewById(R.id.key_b)
		letterCButton = getRootView().findViewById(R.id.key_c)
		letterDButton = getRootView().findViewById(R.id.key_d)
		letterEButton = getRootView().findViewById(R.id.key_e)
		letterFButton = getRootView().findViewById(R.id.key_f)
		letterGButton = getRootView().findViewById(R.id.key_g)
		letterHButton = getRootView().findViewById(R.id.key_h)
		letterIButton = getRootView().findViewById(R.id.key_i)
		letterJButton = getRootView().findViewById(R.id.key_j)
		letterKButton = getRootView().findViewById(R.id.key_k)
		letterLButton = getRootView().findViewById(R.id.key_l)
		letterMButton = getRootView().findViewById(R.id.key_m)
		letterNButton = getRootView().findViewById(R.id.key_n)
		letterOButton = getRootView().findViewById(R.id.key_o)
		letterPButton = getRootView().findViewById(R.id.key_p)
		letterQButton = getRootView().findViewById(R.id.key_q)
		letterRButton = getRootView().findViewById(R.id.key_r)
		letterSButton = getRootView().findViewById(R.id.key_s)
		letterTButton = getRootView().findViewById(R.id.key_t)
		letterUButton = getRootView().findViewById(R.id.key_u)
		letterVButton = getRootView().findViewById(R.id.key_v)
		letterWButton = getRootView().findViewById(R.id.key_w)
		letterXButton = getRootView().findViewById(R.id.key_x)
		letterYButton = getRootView().findViewById(R.id.key_y)
		letterZButton = getRootView().findViewById(R.id.key_z)

		// Every key, GO included, shares this fragment as click listener, which is why onClick
		// must tell them apart by view id.
		mGoBtn.setOnClickListener(this)
		oneTwoThreeButton.setOnClickListener(this)
		capsButton.setOnClickListener(this)
		deleteButton.setOnClickListener(this)
		spaceButton.setOnClickListener(this)
		oneButton.setOnClickListener(this)
		oneButton.setOnClickListener(this)
		twoButton.setOnClickListener(this)
		threeButton.setOnClickListener(this)
		fourButton.setOnClickListener(this)
		fiveButton.setOnClickListener(this)
		sixButton.setOnClickListener(this)
		sevenButton.setOnClickListener(this)
		eightButton.setOnClickListener(this)
		nineButton.setOnClickListener(this)
		zeroButton.setOnClickListener(this)
		letterAButton.setOnClickListener(this)
		letterBButton.setOnClickListener(this)
		letterCButton.setOnClickListener(this)
		letterDButton.setOnClickListener(this)
		letterEButton.setOnClickListener(this)
		letterFButton.setOnClickListener(this)
		letterGButton.setOnClickListener(this)
		letterHButton.setOnClickListener(this)
		letterIButton.setOnClickListener(this)
		letterJButton.setOnClickListener(this)
		letterKButton.setOnClickListener(this)
		letterLButton.setOnClickListener(this)
		letterMButton.setOnClickListener(this)
		letterNButton.setOnClickListener(this)
		letterOButton.setOnClickListener(this)
		letterPButton.setOnClickListener(this)
		letterQButton.setOnClickListener(this)
		letterRButton.setOnClickListener(this)
		letterSButton.setOnClickListener(this)
		letterTButton.setOnClickListener(this)
		letterUButton.setOnClickListener(this)
		letterVButton.setOnClickListener(this)
		letterWButton.setOnClickListener(this)
		letterXButton.setOnClickListener(this)
		letterYButton.setOnClickListener(this)
		letterZButton.setOnClickListener(this)

		// With no activity, or an application that is not an IApplication, no long-press listeners
		// or popups are set up, and long presses on the letters show nothing.
		val activity = this.getSafeActivity()
		if (activity != null) {
			(activity.application as? IApplication)?.let { iApplication ->
				if (iApplication.language.isAccentLanguage) {
					// Only A, E, I, O, U and N get this listener, and only in accent languages;
					// the other letters have no long-press action here.
					letterAButton.setOnVeryLongClickListener(this@KeyboardFragment)

					// The first key in each popup list is the plain letter, so the popup also
					// offers the unaccented character; put replaces any popup already stored under
					// the same id.
					lowerCasePopups.put(
						letterAButton.id,
						LongPressKeyPopupView.createLongPressKeyPopup(
							activity,
							listOf(
								Key("a"),
								Key("à"),
								Key("á"),
								Key("â"),
								Key("ä"),
								Key("ã"),
								Key("å")
							),
							this@KeyboardFragment
						)
					)
					// The uppercase list mirrors the lowercase one item for item, so switching
					// case keeps each accent in the same place in the popup.
					upperCasePopups.put(
						letterAButton.id,
						LongPressKeyPopupView.createLongPressKeyPopup(
							activity,
							listOf(
								Key("A"),
								Key("À"),
								Key("Á"),
								Key("Â"),
								Key("Ä"),
								Key("Ã"),
								Key("Å")
							),
							this@KeyboardFragment
						)
					)
					// E follows the same pattern as A: one listener and a popup per case under the
					// button's id.
					letterEButton.setOnVeryLongClickListener(this@KeyboardFragment)
					lowerCasePopups.put(
						letterEButton.id,
						LongPressKeyPopupView.createLongPressKeyPopup(
							activity,
							listOf(
								Key("e"),
								Key("è"),
								Key("é"),
								Key("ê"),
								Key("ë"),
								Key("ę")
							),
							this@KeyboardFragment
						)
					)
					upperCasePopups.put(
						letterEButton.id,
						LongPressKeyPopupView.createLongPressKeyPopup(
							activity,
							listOf(
								Key("E"),
								Key("È"),
								Key("É"),
								Key("Ê"),
								Key("Ë"),
								Key("Ę")
							),
							this@KeyboardFragment
						)
					)
					letterIButton.setOnVeryLongClickListener(this@KeyboardFragment)
					lowerCasePopups.put(
						letterIButton.id,
						LongPressKeyPopupView.createLongPressKeyPopup(
							activity,
							listOf(
								Key("i"),
								Key("î"),
								Key("ï"),
								Key("í"),
								Key("ì")
							),
							this@KeyboardFragment
						)
					)
					upperCasePopups.put(
						letterIButton.id,
						LongPressKeyPopupView.createLongPressKeyPopup(
							activity,
							listOf(
								Key("I"),
								Key("Î"),
								Key("Ï"),
								Key("Í"),
								Key("Ì")
							),
							this@KeyboardFragment
						)
					)
					letterOButton.setOnVeryLongClickListener(this@KeyboardFragment)
					lowerCasePopups.put(
						letterOButton.id,
						LongPressKeyPopupView.createLongPressKeyPopup(
							activity,
							listOf(
								Key("o"),
								Key("ô"),
								Key("ö"),
								Key("ò"),
								Key("ó"),
								Key("õ")
							),
							this@KeyboardFragment
						)
					)
					upperCasePopups.put(
						letterOButton.id,
						LongPressKeyPopupView.createLongPressKeyPopup(
							activity,
							listOf(
								Key("O"),
								Key("Ô"),
								Key("Ö"),
								Key("Ò"),
								Key("Ó"),
								Key("Õ")
							),
							this@KeyboardFragment
						)
					)
					letterUButton.setOnVeryLongClickListener(this@KeyboardFragment)
					lowerCasePopups.put(
						letterUButton.id,
						LongPressKeyPopupView.createLongPressKeyPopup(
							activity,
							listOf(
								Key("u"),
								Key("û"),
								Key("ü"),
								Key("ù"),
								Key("ú")
							),
							this@KeyboardFragment
						)
					)
					upperCasePopups.put(
						letterUButton.id,
						LongPressKeyPopupView.createLongPressKeyPopup(
							activity,
							listOf(
								Key("U"),
								Key("Û"),
								Key("Ü"),
								Key("Ù"),
								Key("Ú")
							),
							this@KeyboardFragment
						)
					)
					// N is the one consonant with accent popups; its lists hold three keys each.
					letterNButton.setOnVeryLongClickListener(this@KeyboardFragment)
					lowerCasePopups.put(
						letterNButton.id,
						LongPressKeyPopupView.createLongPressKeyPopup(
							activity,
							listOf(
								Key("n"),
								Key("ñ"),
								Key("ń")
							),
							this@KeyboardFragment
						)
					)
					upperCasePopups.put(
						letterNButton.id,
						LongPressKeyPopupView.createLongPressKeyPopup(
							activity,
							listOf(
								Key("N"),
								Key("Ñ"),
								Key("Ń")
							),
							this@KeyboardFragment
						)
					)
				}
			}
		}

		// The keypad is returned with visibility GONE, so it stays hidden until its visibility is
		// changed.
		getRootView().visibility = View.GONE
		return getRootView()
	}

	/**
	 * Shows the accent popup for the long-pressed button above it, kept inside the screen width,
	 * and always reports the long press as handled.
	 */
	@SuppressLint("NewApi")
	override fun onLongClick(v: View): Boolean {
		dismissPopups()

		// getLocationInWindow fills index 0 with x and index 1 with y, relative to the window.
		val buttonPosOnScreen = IntArray(2)
		v.getLocationInWindow(buttonPosOnScreen)

		// The map is picked by the current case, so a long press after caps shows the uppercase
		// accents.
		val popups = if (isUpperCase) upperCasePopups else lowerCasePopups

		// The popup is raised by the full button height plus a dimension resource; for example a
		// button at y 900 with height 120 and an offset of 20 gives y 760.
		val popupYOffset =
			v.height + resources.getDimension(R.dimen.keypad_long_press_popup_y_offset).toInt()
		buttonPosOnScreen[1] -= popupYOffset

		var screenWidth = 0

		// API 30+: take the width from a context bound to the default display
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
			// The display is read through the activity; the non-null assertion throws if the
			// default display cannot be found.
			screenWidth = ((context as Activity).getSystemService(Context.DISPLAY_SERVICE) as DisplayManager)
				.getDisplay(Display.DEFAULT_DISPLAY).let {
					(context as Activity).createDisplayContext(it!!).resources.displayMetrics.widthPixels
				}
		} else {
			// Before API 30 the width comes from the window manager's default display metrics.
			DisplayMetrics().let {
				(context as Activity).windowManager.defaultDisplay.getMetrics(it)
				screenWidth = it.widthPixels
			}
		}

		// Shifts the popup left so its left edge plus the button width stays on screen; with width
		// 1080, x 1000 and button width 100, 1100 is over 1080, so x becomes 980.
		if (buttonPosOnScreen[0] + v.width > screenWidth) {
			buttonPosOnScreen[0] = screenWidth - v.width
		}

		// The popup is anchored to the fragment's view at the computed window position; a button
		// with no popup in the map shows nothing and no error is raised.
		popups[v.id]?.showAtLocation(view, Gravity.NO_GRAVITY,
			buttonPosOnScreen[0], buttonPosOnScreen[1])

		// After the popup is shown, the pressed state is cleared on all six buttons that can own a
		// popup, not just the one that was pressed.
		listOf(
			letterAButton,
			letterEButton,
			letterIButton,
			letterOButton,
			letterUButton,
			letterNButton,
		).forEach { it.isPressed = false }

		// Returning true marks the long press as consumed, even when no popup was found for the
		// button.
		return true
	}

}
