package com.norrotra.chickensaladrecipes

import android.os.Looper
import android.support.v7.widget.RecyclerView
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import com.norrotra.chickensaladrecipes.activites.DetailsActivity
import com.norrotra.chickensaladrecipes.activites.MainActivity
import com.norrotra.chickensaladrecipes.datas.DatabaseHelper

import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController

/** Runs what the main thread has queued. */
fun idle() = shadowOf(Looper.getMainLooper()).idle()

/**
 * Robolectric keeps DatabaseHelper's static instance from one test to the next, with the earlier
 * test's context: each test starts from a helper of its own.
 */
fun forgetStore() {
    val field = DatabaseHelper::class.java.getDeclaredField("instance")
    field.isAccessible = true
    (field.get(null) as DatabaseHelper?)?.close()
    field.set(null, null)
}

fun launchMain(): ActivityController<MainActivity> {
    val controller = Robolectric.buildActivity(MainActivity::class.java).setup()
    idle()
    return controller
}

/** Taps the Home row at position, as a user would, and opens the Details screen it asks for. */
fun openDetailsFromHome(position: Int): ActivityController<DetailsActivity> {
    val main = launchMain().get()
    main.list().row(position).performClick()
    val intent = shadowOf(main).nextStartedActivity
    return Robolectric.buildActivity(DetailsActivity::class.java, intent).setup()
}

/** The list of the screen shown: Home's or Favorites'. */
fun MainActivity.list(): RecyclerView =
    allViews(findViewById<View>(R.id.fragment_container)).filterIsInstance<RecyclerView>().first { it.isShown }

fun RecyclerView.row(position: Int): View {
    scrollToPosition(position)
    idle()
    return findViewHolderForAdapterPosition(position)!!.itemView
}

fun RecyclerView.names(): List<String> =
    (0 until adapter!!.itemCount).map { row(it).findViewById<TextView>(R.id.recipe_title).text.toString() }

fun allViews(view: View): List<View> =
    listOf(view) + if (view is ViewGroup) (0 until view.childCount).flatMap { allViews(view.getChildAt(it)) } else emptyList()

fun shownTexts(view: View): List<String> =
    allViews(view).filter { it is TextView && it.isShown }.map { (it as TextView).text.toString() }

/** Universal Image Loader decodes on its own threads and sets the image from the main thread. */
fun awaitImage(imageView: ImageView): Boolean {
    for (attempt in 0 until 250) {
        idle()
        if (imageView.drawable != null) return true
        Thread.sleep(20)
    }
    return false
}

fun drawableId(imageView: ImageView): Int = shadowOf(imageView.drawable).createdFromResId
