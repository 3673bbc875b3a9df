/*
 * Shows one recipe read from DatabaseHelper by the integer extra "ID", lets the user toggle its
 * favorite flag and shares it as plain text. onCreate binds the views and ads, then calls
 * details(), which must run before the image load because it sets id. The favorite state lives in
 * isClickAsFavorite and is written to the database on every toggle. Adding a favorite shows an
 * interstitial if one is ready, and closing it requests the next one, so one ad is kept loading
 * ahead. The menu opens store pages and falls back to a web URL when the market scheme cannot be
 * opened.
 */
package com.norrotra.chickensaladrecipes.activites

import android.annotation.SuppressLint
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.support.design.widget.FloatingActionButton
import android.support.design.widget.Snackbar
import android.support.v7.app.AppCompatActivity
import android.support.v7.widget.Toolbar
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.TextView

import com.flaviofaria.kenburnsview.KenBurnsView
import com.norrotra.chickensaladrecipes.R
import com.norrotra.chickensaladrecipes.datas.DatabaseHelper
import com.norrotra.chickensaladrecipes.utils.CheckInternetConnection
import com.norrotra.chickensaladrecipes.utils.ImageLoader
import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdView
import com.google.android.gms.ads.InterstitialAd

class DetailsActivity : AppCompatActivity() {
    private lateinit var bannerAds: AdView
    private lateinit var interstitialAds: InterstitialAd
    private lateinit var helper: DatabaseHelper
    private lateinit var recipeName: TextView
    private lateinit var recipeType: TextView
    private lateinit var recipeTime: TextView
    private lateinit var recipeTotalTime: TextView
    private lateinit var recipeServe: TextView
    private lateinit var recipeIngredient: TextView
    private lateinit var recipeInstruction: TextView
    private lateinit var recipeImage: KenBurnsView
    private lateinit var favButton: FloatingActionButton
    /**
     * Recipe row id. It stays 0 until details() runs, and becomes -1 when the intent has no "ID"
     * extra.
     */
    private var id: Int = 0
    /**
     * name through instructions cache the loaded values so shareIntent() can build its text
     * without querying the database again.
     */
    private var name: String? = null
    private var type: String? = null
    private var time: String? = null
    private var serve: String? = null
    private var ingredients: String? = null
    private var instructions: String? = null
    /**
     * 0 means not a favorite and any other value means favorite. The click handler only ever
     * writes 1 or 0.
     */
    private var isClickAsFavorite: Int = 0
    private val handler = Handler()
    private var runnable: Runnable? = null

    /**
     * Skipping when an ad is already loading or loaded means repeated calls, from onCreate and
     * after each close, never start a second load.
     */
    private fun requestForAds() {
        if (!interstitialAds.isLoading && !interstitialAds.isLoaded) {
            val adRequest = AdRequest.Builder().build()
            interstitialAds.loadAd(adRequest)
        }
    }

    /**
     * Does nothing if no ad is ready yet. It never triggers a load itself; requestForAds() handles
     * that.
     */
    private fun adsShow() {
        if (interstitialAds.isLoaded) {
            interstitialAds.show()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.details_activity_layout)
        val toolbar: Toolbar = findViewById(R.id.toolbar)
        setSupportActionBar(toolbar)
        if (supportActionBar != null) {
            supportActionBar!!.title = "Recipe Details"
            supportActionBar!!.setDisplayHomeAsUpEnabled(true)
        }

        helper = DatabaseHelper.getInstance(this)
        interstitialAds = InterstitialAd(this)
        interstitialAds.adUnitId = getString(R.string.ad_unit_id_Interstitial)
        // Reloading on close keeps an ad prepared for the next time a favorite is added.
        interstitialAds.adListener = object : AdListener() {
            override fun onAdClosed() {
                requestForAds()
            }
        }
        bannerAds = findViewById(R.id.bannerAds)
        val bannerAdRequest = AdRequest.Builder().build()
        bannerAds.loadAd(bannerAdRequest)
        // The banner request is still made, but the view is hidden when there is no connection at
        // creation time.
        if (!CheckInternetConnection.isInternetConnectionAvailable(this))
            bannerAds.visibility = View.GONE

        recipeName = findViewById(R.id.recipe_title)
        recipeType = findViewById(R.id.recipe_type)
        recipeTime = findViewById(R.id.time)
        recipeTotalTime = findViewById(R.id.recipe_time)
        recipeServe = findViewById(R.id.recipe_serve)
        recipeIngredient = findViewById(R.id.recipe_ingredient_list_text)
        recipeInstruction = findViewById(R.id.recipe_instructions_list_text)
        favButton = findViewById(R.id.fav_button)
        recipeImage = findViewById(R.id.recipe_image)

        // details() sets id, so this call must come first. If the extra is missing, the image
        // lookup receives -1.
        details()
        ImageLoader.universalImageLoader(this, helper.getImageUrlById(id), recipeImage)

        favButton.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                // Both branches write the database before changing the icon, so the icon matches
                // the stored flag. Only the add branch shows an ad.
                if (isClickAsFavorite == 0) {
                    isClickAsFavorite = 1
                    helper.setFavoriteById(id, true)
                    favButton.setImageResource(R.drawable.fav)
                    Snackbar.make(v, "Added to favorite", Snackbar.LENGTH_SHORT).show()
                    adsShow()
                } else {
                    isClickAsFavorite = 0
                    helper.setFavoriteById(id, false)
                    favButton.setImageResource(R.drawable.not_fav)
                    Snackbar.make(v, "Delete from favorite", Snackbar.LENGTH_SHORT).show()
                }
            }
        })
        requestForAds()
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.details_activity_menu, menu)
        return super.onCreateOptionsMenu(menu)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            android.R.id.home -> {
                onBackPressed()
            }
            R.id.details_activity_share -> {
                shareIntent()
            }
            R.id.more_apps -> {
                // The market scheme opens the store app. If no activity handles it, startActivity
                // throws, the exception is caught and the same page opens as a web URL.
                try {
                    val moreApps = Uri.parse("market://developer?id=Sample+Developer")
                    startActivity(Intent(Intent.ACTION_VIEW, moreApps))
                } catch (e: Exception) {
                    val moreApps = Uri.parse("https://play.google.com/store/apps/developer?id=Sample+Developer")
                    startActivity(Intent(Intent.ACTION_VIEW, moreApps))
                }
            }
            R.id.rate_us -> {
                try {
                    val rateUs = Uri.parse("market://details?id=com.norrotra.chickensaladrecipes")
                    startActivity(Intent(Intent.ACTION_VIEW, rateUs))
                } catch (e: Exception) {
                    val rateUs = Uri.parse("https://play.google.com/store/apps/details?id=com.norrotra.chickensaladrecipes")
                    startActivity(Intent(Intent.ACTION_VIEW, rateUs))
                }
            }
        }
        return super.onOptionsItemSelected(item)
    }

    @SuppressLint("SetTextI18n")
    private fun details() {
        // -1 is returned when the extra is absent. Only non-negative ids load data; otherwise the
        // views keep their layout text and the flag stays 0.
        id = intent.getIntExtra("ID", -1)
        if (id >= 0) {
            name = helper.getNameById(id)
            recipeName.text = name
            type = helper.getTypeById(id)
            // The !! operator requires the helper to return a non-null type, and likewise a
            // non-null time below, or it throws.
            recipeType.text = type!!
            time = helper.getTotalTimeById(id)
            // For example, a stored time of "25 mins" shows as "Ready In : 25 mins" here and as
            // plain "25 mins" in recipeTotalTime.
            recipeTime.text = "Ready In : ${time!!}"
            recipeTotalTime.text = time
            serve = helper.getServeById(id)
            recipeServe.text = serve
            ingredients = helper.getIngredientsById(id)
            recipeIngredient.text = ingredients
            instructions = helper.getInstructionsById(id)
            recipeInstruction.text = instructions

            // The stored integer sets the initial flag and icon, so a nonzero value shows the
            // filled icon and the next click removes the favorite.
            isClickAsFavorite = helper.getFavoriteById(id)
            if (isClickAsFavorite == 0) {
                favButton.setImageResource(R.drawable.not_fav)
            } else {
                favButton.setImageResource(R.drawable.fav)
            }
        }
    }

    private fun shareIntent() {
        val shareIntent = Intent()
        shareIntent.action = Intent.ACTION_SEND
        // The text is built from the fields cached by details(), so it matches what the screen
        // shows.
        val fullRecipe = "Recipe Name: $name\n Take Time: $time \nServe: $serve\n\nIngredient's:$ingredients" +
                "\n\nInstructions:\n$instructions\n\nThis Recipe is shared from\n\nhttps://play.google.com/store/apps/details?id=com.norrotra.chickensaladrecipes"
        shareIntent.putExtra(Intent.EXTRA_TEXT, fullRecipe)
        shareIntent.type = "text/plain"
        // Wrapping the intent in a chooser shows the app picker on every share.
        startActivity(Intent.createChooser(shareIntent, "Share Now"))
    }

    override fun onStop() {
        super.onStop()
        // Removes any pending callbacks for runnable when the activity leaves the screen.
        handler.removeCallbacks(runnable)
    }

    override fun onDestroy() {
        super.onDestroy()
        handler.removeCallbacks(runnable)
        // Clearing the listener stops a closed interstitial from calling requestForAds() on this
        // destroyed activity.
        interstitialAds.adListener = null
    }


}
