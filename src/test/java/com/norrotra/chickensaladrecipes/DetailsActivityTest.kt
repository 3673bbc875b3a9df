/*
 * Drives DetailsActivity through the same intent a tap on a Home row starts. It checks the shown
 * fields against the stored row, the favorite toggle, Up, sharing, and the store links with their
 * web fallback. Every test except one goes through openDetailsFromHome, so the launcher's
 * first-start copy fills the store first. A fresh helper per test keeps the favorite flags
 * unmarked at the start.
 */
package com.norrotra.chickensaladrecipes

import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.support.design.widget.FloatingActionButton
import android.widget.TextView

import com.norrotra.chickensaladrecipes.activites.DetailsActivity
import com.norrotra.chickensaladrecipes.datas.DatabaseHelper
import com.norrotra.chickensaladrecipes.models.ListItem

import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowCloseGuard

/** The jobs of the Details screen, opened as a tap on a Home row opens it. */
@RunWith(RobolectricTestRunner::class)
class DetailsActivityTest {
    private val app: Context = RuntimeEnvironment.getApplication()

    @Before
    fun setUp() = forgetStore()

    private fun store() = DatabaseHelper.getInstance(app)

    /**
     * Positions follow getRowByType's order, which the Home list tests show is the order Home's
     * rows use.
     */
    private fun recipeAt(position: Int): ListItem = store().getRowByType("Chicken Salad Recipes")[position]

    /**
     * Reads a TextView's current text as a plain String for comparison.
     */
    private fun DetailsActivity.text(id: Int) = findViewById<TextView>(id).text.toString()

    @Test
    fun tapOnRowShowsThatRecipeAndUpGoesBack() {
        // The row at position 2 is tapped, and its intent is handed unchanged to the Details
        // activity.
        val details = openDetailsFromHome(2).get()
        val recipe = recipeAt(2)
        // The row's id travels as the "ID" extra, and -1 shows up only if the extra is missing.
        assertEquals(recipe.id, details.intent.getIntExtra("ID", -1))
        assertEquals(recipe.name, details.text(R.id.recipe_title))
        assertEquals(recipe.type, details.text(R.id.recipe_type))
        // One view shows the time with a "Ready In : " prefix, and a second view shows the bare
        // value.
        assertEquals("Ready In : ${recipe.totalTime}", details.text(R.id.time))
        assertEquals(recipe.totalTime, details.text(R.id.recipe_time))
        assertEquals(recipe.serve, details.text(R.id.recipe_serve))
        assertEquals(recipe.ingredient, details.text(R.id.recipe_ingredient_list_text))
        assertEquals(recipe.instruction, details.text(R.id.recipe_instructions_list_text))
        // The store is fresh, so the button starts with the unmarked icon.
        assertEquals(R.drawable.not_fav, drawableId(details.findViewById(R.id.fav_button)))
        // The image loads on background threads, so the test polls until a drawable appears.
        assertTrue(awaitImage(details.findViewById(R.id.recipe_image)))
        // Home's rows and these lookups each close their cursor, so no cursor window stays open.
        assertEquals(0, ShadowCloseGuard.getErrors().count { "CursorWindow" in it.message.orEmpty() })

        // android.R.id.home is the Up item in the action bar, and selecting it must finish the
        // activity.
        shadowOf(details).clickMenuItem(android.R.id.home)
        assertTrue(details.isFinishing)
    }

    @Test
    fun withoutAnIdNothingIsLookedUp() {
        // The intent has no "ID" extra. The expected empty texts and missing drawable show that no
        // row is read and no field is filled.
        val intent = Intent(app, DetailsActivity::class.java)
        val details = Robolectric.buildActivity(DetailsActivity::class.java, intent).setup().get()
        assertEquals("", details.text(R.id.recipe_title))
        assertEquals("", details.text(R.id.time))
        assertNull(details.findViewById<FloatingActionButton>(R.id.fav_button).drawable)
    }

    @Test
    fun favoriteButtonMarksAndUnmarksTheRecipe() {
        val details = openDetailsFromHome(0).get()
        val id = recipeAt(0).id
        val button = details.findViewById<FloatingActionButton>(R.id.fav_button)

        // idle lets the work the click queued on the main thread run before the store and icon are
        // checked.
        button.performClick()
        idle()
        assertEquals(1, store().getFavoriteById(id))
        assertEquals(R.drawable.fav, drawableId(button))
        // The confirmation text must be among the shown views of the activity's window.
        assertTrue("Added to favorite" in shownTexts(details.window.decorView))

        // A second click reverses the first: the flag goes back to 0, the icon to unmarked, and a
        // different message is shown.
        button.performClick()
        idle()
        assertEquals(0, store().getFavoriteById(id))
        assertEquals(R.drawable.not_fav, drawableId(button))
        assertTrue("Delete from favorite" in shownTexts(details.window.decorView))
    }

    @Test
    fun shareOffersTheRecipeText() {
        val details = openDetailsFromHome(1).get()
        val recipe = recipeAt(1)
        // The share item must start a chooser that wraps an ACTION_SEND intent.
        shadowOf(details).clickMenuItem(R.id.details_activity_share)

        val chooser = shadowOf(details).nextStartedActivity
        assertEquals(Intent.ACTION_CHOOSER, chooser.action)
        val send = chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals(Intent.ACTION_SEND, send.action)
        val text = send.getStringExtra(Intent.EXTRA_TEXT)!!
        // The prefix is compared exactly, including the spaces around each line break.
        assertTrue(text.startsWith("Recipe Name: ${recipe.name}\n Take Time: ${recipe.totalTime} \nServe: ${recipe.serve}"))
        // Ingredients and instructions need only appear somewhere in the text.
        assertTrue(text.contains(recipe.ingredient!!) && text.contains(recipe.instruction!!))
    }

    @Test
    fun rateUsAndMoreAppsOpenTheStoreOrItsWebPage() {
        val details = openDetailsFromHome(0).get()
        // Clicks a menu item and returns the URI of the activity started in response.
        fun opened(itemId: Int): String {
            shadowOf(details).clickMenuItem(itemId)
            return shadowOf(details).nextStartedActivity.data.toString()
        }
        // By default Robolectric does not check that an activity can handle the intent, so the
        // market: link is started as is.
        assertEquals("market://details?id=com.norrotra.chickensaladrecipes", opened(R.id.rate_us))
        assertEquals("market://developer?id=Sample+Developer", opened(R.id.more_apps))

        // With no app for market: links, only a browser for https ones.
        shadowOf(app as android.app.Application).checkActivities(true)
        // This fake component handles only https VIEW intents, so market: links still fail to
        // resolve.
        val browser = ComponentName("browser", "browser.Main")
        shadowOf(app.packageManager).addActivityIfNotPresent(browser)
        shadowOf(app.packageManager).addIntentFilterForActivity(browser, IntentFilter(Intent.ACTION_VIEW).apply {
            addCategory(Intent.CATEGORY_DEFAULT)
            addDataScheme("https")
        })
        assertEquals("https://play.google.com/store/apps/details?id=com.norrotra.chickensaladrecipes", opened(R.id.rate_us))
        assertEquals("https://play.google.com/store/apps/developer?id=Sample+Developer", opened(R.id.more_apps))
    }
}
