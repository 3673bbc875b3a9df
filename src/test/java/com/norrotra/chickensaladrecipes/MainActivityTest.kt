/*
 * Exercises MainActivity and its three fragments end to end. It covers the one-time recipe copy,
 * Home's rows, search on both lists, navigation, the Favorites reload on resume and its empty
 * layout, the About version, tap-through to Details while no ad loads, banners offline, and
 * keeping the scroll position. State moves through the shared DatabaseHelper: tests change flags
 * in the store, then pause and resume the activity or navigate, so the screen reads the store
 * again. Each test starts from a fresh helper.
 */
package com.norrotra.chickensaladrecipes

import android.content.Context
import android.net.ConnectivityManager
import android.support.design.widget.BottomNavigationView
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.support.v7.widget.SearchView
import android.view.View
import android.widget.TextView

import com.norrotra.chickensaladrecipes.activites.DetailsActivity
import com.norrotra.chickensaladrecipes.activites.MainActivity
import com.norrotra.chickensaladrecipes.datas.Data
import com.norrotra.chickensaladrecipes.datas.DatabaseHelper
import com.norrotra.chickensaladrecipes.fragments.AboutFragment
import com.norrotra.chickensaladrecipes.fragments.FavoriteFragment
import com.norrotra.chickensaladrecipes.fragments.HomeFragment

import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController

/** The jobs of the launcher and its three screens. */
@RunWith(RobolectricTestRunner::class)
class MainActivityTest {
    private val app: Context = RuntimeEnvironment.getApplication()
    /**
     * The type under which the first-start copy files every recipe, and the key that lists are
     * read by.
     */
    private val type = "Chicken Salad Recipes"

    @Before
    fun setUp() = forgetStore()

    private fun store() = DatabaseHelper.getInstance(app)

    /**
     * Setting selectedItemId triggers the same listener a tap would, and idle runs the committed
     * fragment transaction.
     */
    private fun MainActivity.navigateTo(itemId: Int) {
        findViewById<BottomNavigationView>(R.id.navigation).selectedItemId = itemId
        idle()
    }

    @Test
    fun firstStartStoresEveryRecipeOnceAndALaterStartAddsNone() {
        launchMain()
        val recipes = Data.allData(app)
        // The bundled JSON holds four recipes.
        assertEquals(4, recipes.size)
        // The stored order must match the JSON order, which later tests rely on when they pick
        // rows by index.
        assertEquals(recipes.map { it.name }, store().getRowByType(type).map { it.name })

        // The second launch finds the flag set, so the row count stays at four instead of eight.
        launchMain()
        assertEquals(recipes.size, store().getRowByType(type).size)
    }

    @Test
    fun homeListsEachStoredRecipeWithItsFieldsAndFavoriteIcon() {
        val controller = launchMain()
        val recipes = store().getRowByType(type)
        // The flag is changed after Home has loaded. The pause and resume that follow must reload
        // the rows for the new icon to show.
        store().setFavoriteById(recipes[1].id, true)
        controller.pause().resume()
        idle()

        val list = controller.get().list()
        assertEquals(recipes.map { it.name }, list.names())
        for ((position, recipe) in recipes.withIndex()) {
            val row = list.row(position)
            assertEquals(recipe.serve, row.findViewById<TextView>(R.id.recipe_serve).text.toString())
            assertEquals(recipe.totalTime, row.findViewById<TextView>(R.id.recipe_time).text.toString())
            // Only the row at index 1 was marked, so every other row must show the unmarked icon.
            val icon = if (position == 1) R.drawable.fav else R.drawable.not_fav
            assertEquals(icon, drawableId(row.findViewById(R.id.fav_image)))
        }
    }

    @Test
    fun homeRowImageIsShown() {
        val row = launchMain().get().list().row(0)
        assertTrue(awaitImage(row.findViewById(R.id.main_image)))
    }

    @Test
    fun searchFiltersByNameIgnoringCaseOnHomeAndFavorites() {
        val main = launchMain().get()
        fun search(query: String): List<String> {
            // The screen shown holds exactly one SearchView. Passing false to setQuery does not
            // submit, so the list must filter as the text changes.
            allViews(main.window.decorView).filterIsInstance<SearchView>().single().setQuery(query, false)
            idle()
            return main.list().names()
        }
        // Filtering ignores case: "cURRY" matches exactly one of the four names.
        assertEquals(listOf("Curry Chicken Salad"), search("cURRY"))
        assertEquals(emptyList<String>(), search("no such salad"))
        // An empty query brings back all four rows.
        assertEquals(4, search("").size)

        // Index 0 is the "Classic" recipe, so Favorites holds only that row.
        store().setFavoriteById(store().getRowByType(type)[0].id, true)
        main.navigateTo(R.id.navigation_favorite)
        // The Curry recipe exists on Home but is not marked, so searching on Favorites finds
        // nothing.
        assertEquals(emptyList<String>(), search("CURRY"))
        assertEquals(listOf("Classic Chicken Salad"), search("classic"))
        assertEquals(listOf("Classic Chicken Salad"), search(""))
    }

    @Test
    fun navigationSwitchesBetweenHomeFavoritesAndAbout() {
        val main = launchMain().get()
        // Reads whichever fragment currently occupies the container.
        fun shown() = main.supportFragmentManager.findFragmentById(R.id.fragment_container)
        assertTrue(shown() is HomeFragment)
        main.navigateTo(R.id.navigation_favorite)
        assertTrue(shown() is FavoriteFragment)
        main.navigateTo(R.id.navigation_about)
        assertTrue(shown() is AboutFragment)
        main.navigateTo(R.id.navigation_home)
        assertTrue(shown() is HomeFragment)
    }

    @Test
    fun favoritesListOnlyFavoritesReloadedOnResumeAndShowsEmptyLayoutWithNone() {
        val controller = launchMain()
        val main = controller.get()
        // Index 2 is the Curry recipe in stored order.
        val curry = store().getRowByType(type)[2]
        store().setFavoriteById(curry.id, true)
        main.navigateTo(R.id.navigation_favorite)
        assertEquals(listOf(curry.name), main.list().names())
        assertEquals(View.GONE, main.findViewById<View>(R.id.empty_layout).visibility)

        store().setFavoriteById(curry.id, false)
        // Favorites reads the store again on resume, so clearing the only flag leaves an empty
        // list.
        controller.pause().resume()
        idle()
        // With no favorites, the list, the empty layout and the banner visibilities are all
        // checked.
        assertEquals(0, main.findViewById<RecyclerView>(R.id.favoriteList).adapter!!.itemCount)
        assertEquals(View.VISIBLE, main.findViewById<View>(R.id.empty_layout).visibility)
        assertEquals(View.GONE, main.findViewById<View>(R.id.favoriteList).visibility)
        // The banner is hidden together with the list while the empty layout shows.
        assertEquals(View.GONE, main.findViewById<View>(R.id.bannerAds).visibility)

        store().setFavoriteById(curry.id, true)
        controller.pause().resume()
        idle()
        assertEquals(listOf(curry.name), main.list().names())
        assertEquals(View.GONE, main.findViewById<View>(R.id.empty_layout).visibility)
        // Once a favorite exists again, the banner comes back along with the list.
        assertEquals(View.VISIBLE, main.findViewById<View>(R.id.bannerAds).visibility)
    }

    @Test
    fun aboutShowsTheVersion() {
        val main = launchMain().get()
        main.navigateTo(R.id.navigation_about)
        assertEquals("Version : 1.0", main.findViewById<TextView>(R.id.app_version).text.toString())
    }

    @Test
    fun adsNeverLoadSoEveryTapOpensDetailsAndBannersHideOffline() {
        val main = launchMain().get()
        assertEquals(View.VISIBLE, main.findViewById<View>(R.id.bannerAds).visibility)
        // The ads never load, so each tap, including the second one, starts Details directly.
        repeat(2) {
            main.list().row(0).performClick()
            assertEquals(DetailsActivity::class.java.name, shadowOf(main).nextStartedActivity.component!!.className)
        }
        // The tap count that picks every second tap for an ad is kept for later screens.
        assertEquals(2, app.getSharedPreferences("InterShared", Context.MODE_PRIVATE).getInt("NumberCount", 0))

        val connectivity = app.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        // A null active network makes CheckInternetConnection report no connection to the
        // activities launched next.
        shadowOf(connectivity).setActiveNetworkInfo(null)
        val offline = launchMain().get()
        assertEquals(View.GONE, offline.findViewById<View>(R.id.bannerAds).visibility)
        // A favourite keeps the empty layout, which hides the banner too, out of the way.
        store().setFavoriteById(store().getRowByType(type)[0].id, true)
        offline.navigateTo(R.id.navigation_favorite)
        assertEquals(View.GONE, offline.findViewById<View>(R.id.bannerAds).visibility)
        // openDetailsFromHome launches its own MainActivity, also while offline, before opening
        // Details.
        val details = openDetailsFromHome(0).get()
        assertEquals(View.GONE, details.findViewById<View>(R.id.bannerAds).visibility)
    }

    @Test
    fun homeAndFavoritesComeBackToTheSameRowAndOffset() {
        val controller = launchMain()
        assertScrollKept(controller)
        // Marking every recipe gives Favorites enough rows to scroll to position 1.
        for (recipe in store().getRowByType(type)) store().setFavoriteById(recipe.id, true)
        controller.get().navigateTo(R.id.navigation_favorite)
        assertScrollKept(controller)
    }

    private fun assertScrollKept(controller: ActivityController<MainActivity>) {
        val main = controller.get()
        (main.list().layoutManager as LinearLayoutManager).scrollToPositionWithOffset(1, -30)
        idle()
        // Pause and resume reload the list, and the test expects the same row and offset
        // afterwards.
        controller.pause().resume()
        idle()
        assertFirstRowKept(main.list())

        // Detaching and attaching the fragment again builds a new view for the same fragment.
        val fragment = main.supportFragmentManager.findFragmentById(R.id.fragment_container)!!
        // commitNow runs each transaction at once, so the view really is torn down before it is
        // attached again.
        main.supportFragmentManager.beginTransaction().detach(fragment).commitNow()
        main.supportFragmentManager.beginTransaction().attach(fragment).commitNow()
        idle()
        assertFirstRowKept(main.list())
    }

    private fun assertFirstRowKept(list: RecyclerView) {
        // findFirstVisibleItemPosition gives the row index, and the first child's top gives the
        // pixel offset.
        assertEquals(1, (list.layoutManager as LinearLayoutManager).findFirstVisibleItemPosition())
        assertEquals(-30, list.getChildAt(0).top)
    }
}
