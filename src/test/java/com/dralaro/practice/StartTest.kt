package com.dralaro.practice

import com.dralaro.practice.activities.PreSignInUpActivity
import com.dralaro.symbolablibrary.ui.activities.SplashActivity
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class StartTest : AppTest() {
    @Test
    fun aNewUserGoesFromTheLauncherToTheSignInChooser() {
        launch(SplashActivity::class.java)
        val main = launchNextStarted()
        val chooser = launchNextStarted()
        assertTrue(chooser is PreSignInUpActivity)
    }
}
