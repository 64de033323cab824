package com.dralaro.practice

import android.app.Activity
import android.graphics.Bitmap
import android.graphics.Canvas
import com.dralaro.symbolablibrary.ui.activities.SplashActivity
import java.io.File
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode

/**
 * The start command (README): starts the backend stand-in, launches the launcher activity, lets
 * the real start path run, prints the activity that shows and saves a PNG of it to
 * target/start.png. Run it with `mvn -q test -Dtest=StartApp`; the normal test run leaves it out.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
class StartApp : AppTest() {
    @Test
    fun start() {
        var showing: Activity = launch(SplashActivity::class.java)
        while (true) {
            showing = runCatching { launchNextStarted(timeoutMs = 4_000) }.getOrNull() ?: break
        }
        settle(1_000)
        val root = showing.window.decorView
        val bitmap = Bitmap.createBitmap(root.width, root.height, Bitmap.Config.ARGB_8888)
        root.draw(Canvas(bitmap))
        val png = File("target/start.png")
        png.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("Showing: ${showing.javaClass.name}")
        println("Picture: ${png.absolutePath}")
    }
}
