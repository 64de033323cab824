/*
 * Shows a policy confirmation text, fetched as a remote parameter and rendered as HTML with
 * tappable links, and records when the user approves it. onCreateView inflates the layout and
 * wires the text and the button. The approve handler writes the current date into the injected
 * Persistence and then pops the back stack. If the host application is not an IApplication, the
 * bare layout is returned with no text and no click handling.
 */
package com.dralaro.symbolablibrary.ui.activities

import android.os.Bundle
import android.text.Html
import android.text.method.LinkMovementMethod
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.dralaro.symbolablibrary.R
import com.dralaro.symbolablibrary.R.layout
import com.dralaro.symbolablibrary.interfaces.IApplication
import com.dralaro.symbolablibrary.models.Persistence
import com.dralaro.symbolablibrary.utils.getSafeActivity
import org.koin.android.ext.android.inject
import java.util.Calendar

class ConfirmFragment: Fragment() {

    companion object {
        const val TAG = "ConfirmFragment"

        @JvmStatic
        private fun onApproveClick(@Suppress("UNUSED_PARAMETER") view: View, fragment: ConfirmFragment) {
            // Remember when the policy was confirmed, then leave this screen
            fragment.persistence.confirmPolicyDate = Calendar.getInstance().time
            fragment.parentFragmentManager.popBackStack()
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {

        val view = inflater.inflate(layout.fragment_confirm, container, false)

        val app = getSafeActivity()?.application as? IApplication ?: return view

        textViewText = view.findViewById(R.id.tvText)
        val text = app.firebase.getParameter("user_notification_confirm_text")

        // FROM_HTML_MODE_LEGACY needs API 24 or later; the LinkMovementMethod set next is what
        // lets the link spans in the HTML react to taps.
        textViewText.setText(Html.fromHtml(text, Html.FROM_HTML_MODE_LEGACY))
        textViewText.movementMethod = LinkMovementMethod.getInstance()

        buttonApproved = view.findViewById(R.id.bApproved)
        buttonApproved.setOnClickListener {onApproveClick(it, this)}

        return view
    }

    /**
     * Koin resolves this lazily on first access, which happens only when approve is clicked.
     */
    private val persistence: Persistence by inject()

    private lateinit var textViewText: TextView
    private lateinit var buttonApproved: Button
}
