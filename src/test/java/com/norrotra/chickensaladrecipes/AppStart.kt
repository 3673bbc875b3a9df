package com.norrotra.chickensaladrecipes

import android.app.Activity
import android.widget.ImageView

import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/**
 * The README's start command, not a test: opens the launcher activity that the manifest names
 * under Robolectric and prints what its first screen shows.
 */
@RunWith(RobolectricTestRunner::class)
class AppStart {
    @Test
    fun start() {
        val app = RuntimeEnvironment.getApplication()
        val launch = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
        @Suppress("UNCHECKED_CAST")
        val activityClass = Class.forName(launch.component!!.className) as Class<Activity>
        val activity = Robolectric.buildActivity(activityClass, launch).setup().get()
        idle()
        val screen = activity.window.decorView
        val images = allViews(screen).filterIsInstance<ImageView>().filter { it.id == R.id.main_image }
        images.forEach { awaitImage(it) }
        println("Started ${launch.component!!.className}, showing:")
        shownTexts(screen).forEach { println("  $it") }
        println("  (row images shown: ${images.count { it.drawable != null }} of ${images.size})")
    }
}
