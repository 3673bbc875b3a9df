/*
 * Sets up the launcher: it copies the bundled recipes into the database once, then points the
 * bottom navigation at a single container where Home, Favorites or About is swapped in. A private
 * SharedPreferences flag records that the copy ran, and it is written only after the loop over the
 * recipes finishes. Each navigation tap builds a new fragment, and Home is added only on a fresh
 * start.
 */
package com.norrotra.chickensaladrecipes.activites

import android.content.Context
import android.os.Bundle
import android.support.design.widget.BottomNavigationView
import android.support.v4.app.Fragment
import android.support.v7.app.AppCompatActivity

import com.norrotra.chickensaladrecipes.R
import com.norrotra.chickensaladrecipes.datas.Data
import com.norrotra.chickensaladrecipes.datas.DatabaseHelper
import com.norrotra.chickensaladrecipes.fragments.AboutFragment
import com.norrotra.chickensaladrecipes.fragments.FavoriteFragment
import com.norrotra.chickensaladrecipes.fragments.HomeFragment

/**
 * The launcher: fills the recipe store on the first start, then hosts Home, Favorites and About
 * behind a bottom navigation.
 */
class MainActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)
        // The rows are written before any fragment transaction is committed, so Home's first list
        // load already finds them.
        storeRecipesOnFirstStart()

        val navigation: BottomNavigationView = findViewById(R.id.navigation)
        // Returning true for every item, including ids the when does not match, keeps the tapped
        // item shown as selected.
        navigation.setOnNavigationItemSelectedListener { item ->
            when (item.itemId) {
                R.id.navigation_home -> showFragment(HomeFragment())
                R.id.navigation_favorite -> showFragment(FavoriteFragment())
                R.id.navigation_about -> showFragment(AboutFragment())
            }
            true
        }
        // After a configuration change the fragment manager restores the shown fragment itself,
        // and adding Home again would replace it.
        if (savedInstanceState == null) {
            showFragment(HomeFragment())
        }
    }

    private fun storeRecipesOnFirstStart() {
        val preferences = getSharedPreferences("FirstStart", Context.MODE_PRIVATE)
        // On the first start there is no stored flag, so the default false runs the copy.
        if (!preferences.getBoolean("isRecipesStored", false)) {
            val helper = DatabaseHelper.getInstance(this)
            for (item in Data.allData(this)) {
                // Each !! throws if a recipe lacks that field, which stops the copy before the
                // flag is set.
                helper.addItems(item.name!!, item.type!!, item.imageUrl!!, item.totalTime!!,
                    item.serve!!, item.ingredient!!, item.instruction!!)
            }
            // apply writes the flag in the background, and the in-memory value is already true for
            // the next read.
            preferences.edit().putBoolean("isRecipesStored", true).apply()
        }
    }

    private fun showFragment(fragment: Fragment) {
        // replace drops whatever fragment the container held, so only one screen is attached at a
        // time.
        supportFragmentManager.beginTransaction()
            .replace(R.id.fragment_container, fragment)
            .commit()
    }
}
