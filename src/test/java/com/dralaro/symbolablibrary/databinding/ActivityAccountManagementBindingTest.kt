/*
 * Checks the generated view binding for the account management layout. inflate finds each view and
 * holds it in a field, while bind on a layout that lacks those views throws.
 */
package com.dralaro.symbolablibrary.databinding

import android.app.Application
import android.view.LayoutInflater
import android.widget.FrameLayout
import com.dralaro.symbolablibrary.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Assert.assertThrows
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class ActivityAccountManagementBindingTest {
    private val inflater = LayoutInflater.from(RuntimeEnvironment.getApplication())

    @Test
    fun inflateBindsTheAccountManagementViews() {
        val binding = ActivityAccountManagementBinding.inflate(inflater)

        // The field holds the very view found by id in the inflated tree, not a copy.
        assertSame(binding.root.findViewById(R.id.delete_account), binding.deleteAccount)
        assertSame(binding.root.findViewById(R.id.btnBack), binding.btnBack)
        assertEquals("Clear notebook", binding.clearNotebook.text.toString())
    }

    @Test
    fun bindingALayoutWithoutTheViewsNamesTheFirstMissingOne() {
        val error = assertThrows(NullPointerException::class.java) {
            // An empty FrameLayout has none of the views, so binding fails on the first lookup.
            ActivityAccountManagementBinding.bind(FrameLayout(inflater.context))
        }
        // btnBack is the first view the binding looks up, and its id is reported under the app's
        // package.
        assertEquals("Missing required view with ID: com.dralaro.practice:id/btnBack", error.message)
    }
}
