package com.dralaro.symbolablibrary.ui.activities

import android.app.Application
import android.widget.EditText
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class EditNoteTagsInputFilterTest {
    @Test
    fun commasTabsAndLineBreaksNeverReachATag() {
        val tagInput = EditText(RuntimeEnvironment.getApplication())
        tagInput.filters = arrayOf(EditNoteTagsInputFilter())

        tagInput.setText("alge,bra")
        tagInput.text.append("\tlinear\r\n")

        assertEquals("algebralinear", tagInput.text.toString())
    }
}
