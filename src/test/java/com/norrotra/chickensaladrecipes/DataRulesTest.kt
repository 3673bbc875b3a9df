/*
 * Checks DatabaseHelper and Data under Robolectric: that only rows marked favorite reach the
 * favorite list, that lookups by an unstored id answer fixed defaults, and that Data.allData stops
 * at the first JSON entry missing a key. Each test gets a fresh helper through forgetStore. The
 * JSON case builds its own asset package so the reader sees exactly three hand-written entries.
 */
package com.norrotra.chickensaladrecipes

import android.content.Context
import android.content.ContextWrapper
import android.content.res.AssetManager

import com.norrotra.chickensaladrecipes.datas.Data
import com.norrotra.chickensaladrecipes.datas.DatabaseHelper

import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

import java.util.zip.ZipEntry
import java.util.zip.ZipOutputStream

/** The store's and the JSON reader's rules that the lists and Details rest on. */
@RunWith(RobolectricTestRunner::class)
class DataRulesTest {
    private val app: Context = RuntimeEnvironment.getApplication()

    @get:Rule
    val folder = TemporaryFolder()

    @Before
    fun setUp() = forgetStore()

    private fun store() = DatabaseHelper.getInstance(app)

    /**
     * Returns the new row's id as an Int. The type matches the one Home lists by, and the helper
     * fills every other field with fixed values.
     */
    private fun add(name: String) = store().addItems(name, "Chicken Salad Recipes", "assets://$name.png", "5 Minutes", "1 Serving", "chicken", "mix").toInt()

    @Test
    fun favoriteListHoldsOnlyRowsMarkedFavorite() {
        add("Plain")
        // Only this row is ever marked. The unmarked "Plain" row proves that the list filters by
        // the flag and does not return every row.
        val marked = add("Marked")
        assertTrue(store().getFavoriteRowList().isEmpty())

        store().setFavoriteById(marked, true)
        assertEquals(listOf("Marked"), store().getFavoriteRowList().map { it.name })
        // Clearing the flag must take the row out again, so the list depends on the current flag
        // and not on whether the row was ever marked.
        store().setFavoriteById(marked, false)
        assertTrue(store().getFavoriteRowList().isEmpty())
    }

    @Test
    fun lookupsByIdAnswerDefaultsForAnIdNotStored() {
        // The id one past the last inserted row has no row. For example, if "Only" got id 1, the
        // lookups ask for id 2.
        val missing = add("Only") + 1
        assertEquals("No Name Found", store().getNameById(missing))
        assertEquals("No Type Found", store().getTypeById(missing))
        assertEquals("No Total Time Found", store().getTotalTimeById(missing))
        assertEquals("No Serve Found", store().getServeById(missing))
        assertEquals("No Ingredients Found", store().getIngredientsById(missing))
        assertEquals("No Instructions Found", store().getInstructionsById(missing))
        assertEquals("No Image Found", store().getImageUrlById(missing))
        // The favorite lookup answers 0, the same value as an unmarked row, when no row matches.
        assertEquals(0, store().getFavoriteById(missing))
    }

    @Test
    fun anEntryLackingAKeyEndsTheListBeforeIt() {
        // The first %s is the name, and the second is either an image_url pair or nothing.
        val entry = """{"name":"%s","type":"t","time":"1","serve":"2","ingredients":"i","instructions":"s"%s}"""
        // Three entries are built: a complete one, one without image_url, and another complete
        // one. Expecting only "Whole" shows that reading ends at the gap and does not skip past
        // it.
        val json = """{"chicken_salad_recipes":[${entry.format("Whole", ",\"image_url\":\"u\"")},${entry.format("No image", "")},${entry.format("After", ",\"image_url\":\"u\"")}]}"""
        // A zip holding only the JSON at the assets path can serve as an asset package.
        val apk = folder.newFile("recipes.apk")
        ZipOutputStream(apk.outputStream()).use {
            it.putNextEntry(ZipEntry("assets/chicken_salad_recipes.json"))
            it.write(json.toByteArray())
        }
        // AssetManager's constructor and addAssetPath are hidden API, so they are reached through
        // reflection.
        val assets = AssetManager::class.java.getDeclaredConstructor().newInstance()
        AssetManager::class.java.getMethod("addAssetPath", String::class.java).invoke(assets, apk.path)
        // The wrapper hands everything else to the application, so Data reads the test JSON
        // through getAssets only.
        val context = object : ContextWrapper(app) {
            override fun getAssets() = assets
        }
        assertEquals(listOf("Whole"), Data.allData(context).map { it.name })
    }
}
