/*
 * Shows recipe ListItems as cards in a RecyclerView, with each card's image and a favourite icon
 * looked up in DatabaseHelper. Tapping a card opens DetailsActivity with the recipe id and raises
 * a tap counter kept in shared preferences, so the count carries over to new adapter instances. On
 * even counts, when online and an interstitial ad is loaded, the ad is shown and the details
 * screen starts after it closes; otherwise the screen opens at once. The init block restores the
 * counter and starts the first ad request, and each closed ad triggers the next request. setFilter
 * swaps the whole list and redraws every row.
 */
package com.norrotra.chickensaladrecipes.adapters

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.support.v7.widget.CardView
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast

import com.norrotra.chickensaladrecipes.R
import com.norrotra.chickensaladrecipes.activites.DetailsActivity
import com.norrotra.chickensaladrecipes.datas.DatabaseHelper
import com.norrotra.chickensaladrecipes.models.ListItem
import com.norrotra.chickensaladrecipes.utils.CheckInternetConnection
import com.norrotra.chickensaladrecipes.utils.ImageLoader
import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.InterstitialAd

class ResultAdapter(
    listItems: List<ListItem>,
    private val context: Context
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    /**
     * The constructor list is cast, not copied, so it must be an ArrayList at runtime; setFilter
     * later replaces it with a fresh list.
     */
    private var listItems: ArrayList<ListItem> = listItems as ArrayList<ListItem>
    private val sharedPrefName = "InterShared"
    private val helper = DatabaseHelper.getInstance(context)
    private var sharedPref: SharedPreferences? = null
    /**
     * Number of recipes opened, restored from "NumberCount" at construction and written back after
     * every tap.
     */
    private var count: Int = 0
    private lateinit var interstitialAds: InterstitialAd

    init {
        sharedPref = context.getSharedPreferences(sharedPrefName, Context.MODE_PRIVATE)
        count = sharedPref!!.getInt("NumberCount", 0)

        interstitialAds = InterstitialAd(context)
        interstitialAds.adUnitId = context.getString(R.string.ad_unit_id_Interstitial)
        requestForAds()
    }

    private fun requestForAds() {
        // Skips the request while one is in progress or an ad is already waiting, so repeated
        // calls do not stack loads.
        if (!interstitialAds.isLoading && !interstitialAds.isLoaded) {
            val adRequest = AdRequest.Builder()
                .addTestDevice("YOUR_TEST_DEVICE_ID")
                .build()
            interstitialAds.loadAd(adRequest)
        }
    }

    /**
     * Shows the loaded ad, and otherwise reports it with a short toast.
     */
    private fun adsShow() {
        if (interstitialAds.isLoaded) {
            interstitialAds.show()
        } else {
            Toast.makeText(context, "Ad not show", Toast.LENGTH_SHORT).show()
        }
    }

    override fun onCreateViewHolder(viewGroup: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val rowView =
            LayoutInflater.from(viewGroup.context).inflate(
                R.layout.result_custom_layout,
                viewGroup,
                false
            )
        return ViewHolder(rowView)
    }

    @SuppressLint("SetTextI18n")
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // The cast holds because onCreateViewHolder only ever creates this adapter's ViewHolder.
        val rowHolder = holder as ViewHolder
        val rowItem = listItems[position]
        rowHolder.recipeName.text = rowItem.name
        rowHolder.recipeServe.text = rowItem.serve
        rowHolder.recipeTime.text = rowItem.totalTime
        ImageLoader.universalImageLoader(context, rowItem.imageUrl, rowHolder.recipeImage)
        // The listener captures this row's rowItem, and rebinding a recycled row replaces it with
        // one for the new item.
        holder.itemView.setOnClickListener {
            val intent = Intent(context, DetailsActivity::class.java)
            intent.putExtra("ID", rowItem.id)
            val preferences = sharedPref?.edit()
            // Example: stored count 3; this tap makes it 4 and saves it, 4 % 2 == 0 so an ad may
            // show; the next tap makes 5 and goes straight to details.
            count += 1
            // Non-null here because sharedPref is assigned in init before any row can be tapped.
            preferences!!.putInt("NumberCount", count)
            preferences.apply()

            // Every second opened recipe shows an interstitial before the details screen
            if (count % 2 == 0) {
                if (CheckInternetConnection.isInternetConnectionAvailable(context)
                    && interstitialAds.isLoaded
                ) {
                    adsShow()
                    // The listener is attached after show(), and it starts the details screen when
                    // the ad closes, also requesting the next ad.
                    interstitialAds.adListener = object : AdListener() {
                        override fun onAdClosed() {
                            requestForAds()
                            context.startActivity(intent)
                        }

                        // A load failure still opens the details screen, so the tap is not lost.
                        override fun onAdFailedToLoad(errorCode: Int) {
                            context.startActivity(intent)
                        }
                    }
                } else {
                    context.startActivity(intent)
                }
            } else {
                context.startActivity(intent)
            }
        }
        // A result of 0 picks the not_fav drawable and any other value picks fav; the state is
        // read again on every bind.
        if (helper.getFavoriteById(rowItem.id) == 0) {
            rowHolder.favImage.setImageResource(R.drawable.not_fav)
        } else {
            rowHolder.favImage.setImageResource(R.drawable.fav)
        }
    }

    override fun getItemCount(): Int {
        return listItems.size
    }

    fun setFilter(newList: ArrayList<ListItem>) {
        // A new list is built instead of clearing the current one, so a newList that is the
        // current list object is not emptied before it is copied.
        listItems = ArrayList()
        listItems.addAll(newList)
        notifyDataSetChanged()
    }

    /**
     * Finds each row's views once when the row is inflated, so binding does not search the view
     * tree again.
     */
    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val recipeName: TextView = itemView.findViewById(R.id.recipe_title)
        val recipeServe: TextView = itemView.findViewById(R.id.recipe_serve)
        val recipeTime: TextView = itemView.findViewById(R.id.recipe_time)
        val cardView: CardView = itemView.findViewById(R.id.main_card)
        val recipeImage: ImageView = itemView.findViewById(R.id.main_image)
        val favImage: ImageView = itemView.findViewById(R.id.fav_image)
    }

}
