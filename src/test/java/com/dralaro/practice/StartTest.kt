/*
 * Checks the launch path: a user with no session goes from MainActivity on to the sign-in chooser,
 * and a signed-in user gets five tabs that each open a fragment with a view and log no exception.
 */
package com.dralaro.practice

import com.dralaro.practice.activities.MainActivity
import com.dralaro.practice.activities.PreSignInUpActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLog

@RunWith(RobolectricTestRunner::class)
class StartTest : AppTest() {
    @Test
    fun aNewUserGoesFromTheLauncherToTheSignInChooser() {
        assertTrue(startApp() is MainActivity)
        // MainActivity passes a user with no session on to the chooser.
        assertTrue(launchNextStarted() is PreSignInUpActivity)
    }

    @Test
    fun aSignedInUserSeesTheFiveTabsAndEachOpens() {
        signIn()
        val main = startApp() as MainActivity
        assertEquals(5, main.tabLayout.tabCount)
        settle()
        // Clears earlier log entries, so only throwables logged while the tabs open are counted.
        ShadowLog.clear()
        for (index in 0 until 5) {
            main.tabLayout.getTabAt(index)!!.select()
            settle()
            assertEquals(index, main.viewPager.currentItem)
            assertNotNull(main.adapter.currentFragment?.view)
            // Each tab's first screen shows without an exception in the log.
            assertEquals(emptyList<Throwable>(), ShadowLog.getLogs().mapNotNull { it.throwable })
        }
    }
}
