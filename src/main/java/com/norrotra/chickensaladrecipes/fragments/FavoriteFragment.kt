/*
 * Shows the saved favorite recipes in a searchable list, with a banner ad that is hidden when
 * offline. onCreateView finds the views and loads the ad once. onResume rereads the favorites and
 * builds a new adapter each time, so the list matches the database when the user returns. onPause
 * saves the first visible row and its pixel offset so onResume can restore the scroll position.
 * The search box filters the last loaded list by name without querying the database again.
 */
package com.norrotra.chickensaladrecipes.fragments

import android.os.Bundle
import android.support.v4.app.Fragment
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.support.v7.widget.SearchView
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout

import com.norrotra.chickensaladrecipes.R
import com.norrotra.chickensaladrecipes.adapters.ResultAdapter
import com.norrotra.chickensaladrecipes.datas.DatabaseHelper
import com.norrotra.chickensaladrecipes.models.ListItem
import com.norrotra.chickensaladrecipes.utils.CheckInternetConnection
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdView

import java.util.ArrayList

class FavoriteFragment : Fragment() {

    /**
     * Full list from the last onResume; the search filter always reads from this list, not from
     * what the adapter currently shows.
     */
    private var mRecyclerViewItems: MutableList<ListItem> = ArrayList()
    private lateinit var adapter: ResultAdapter
    private lateinit var helper: DatabaseHelper
    private lateinit var bannerAds: AdView
    private lateinit var recyclerView: RecyclerView
    private lateinit var emptyLayout: LinearLayout
    private lateinit var linearLayoutManager: LinearLayoutManager
    /**
     * Adapter position of the first visible row, saved in onPause. A value of -1 means no row was
     * visible, and scrolling is then skipped on resume.
     */
    private var positionIndex: Int = 0
    private var topView: Int = 0

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.favorite_fragment_layout, container, false)
        helper = DatabaseHelper.getInstance(context!!)
        bannerAds = view.findViewById(R.id.bannerAds)
        val bannerAdRequest = AdRequest.Builder().build()
        bannerAds.loadAd(bannerAdRequest)
        // The ad request is sent in both cases; only the view is hidden when there is no
        // connection.
        if (!CheckInternetConnection.isInternetConnectionAvailable(context!!)) {
            bannerAds.visibility = View.GONE
        }
        recyclerView = view.findViewById(R.id.favoriteList)
        emptyLayout = view.findViewById(R.id.empty_layout)
        linearLayoutManager = LinearLayoutManager(context)
        return view
    }

    override fun onPause() {
        super.onPause()
        positionIndex = linearLayoutManager.findFirstVisibleItemPosition()

        val startView = recyclerView.getChildAt(0)
        // If the first child's top is at 20 px and the top padding is 8 px, topView is 12, so
        // onResume puts that row 12 px below the padding; with no children it falls back to 0.
        topView = if (startView == null) 0 else startView.top - recyclerView.paddingTop
    }

    override fun onResume() {
        super.onResume()
        helper = DatabaseHelper.getInstance(context!!)
        // Reread on every resume, so changes to the stored favorites show up when the user comes
        // back.
        mRecyclerViewItems = helper.getFavoriteRowList() as MutableList<ListItem>

        adapter = ResultAdapter(mRecyclerViewItems, context!!)
        recyclerView.setHasFixedSize(true)
        // findFirstVisibleItemPosition returns -1 when no row was visible, which is not a position
        // to scroll to.
        if (positionIndex != -1) {
            linearLayoutManager.scrollToPositionWithOffset(positionIndex, topView)
        }
        recyclerView.layoutManager = linearLayoutManager
        // With no favorites, the empty layout replaces both the list and the banner; once there
        // are some again, the list and, when online, the banner come back.
        if (adapter.itemCount == 0) {
            recyclerView.visibility = View.GONE
            bannerAds.visibility = View.GONE
            emptyLayout.visibility = View.VISIBLE
        } else {
            recyclerView.visibility = View.VISIBLE
            emptyLayout.visibility = View.GONE
            if (CheckInternetConnection.isInternetConnectionAvailable(context!!)) {
                bannerAds.visibility = View.VISIBLE
            }
        }
        try {
            recyclerView.adapter = adapter
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Without this call onCreateOptionsMenu is not invoked for this fragment, and the search
        // box would not appear.
        setHasOptionsMenu(true)
    }

    override fun onCreateOptionsMenu(menu: Menu?, inflater: MenuInflater?) {
        menu?.clear()
        inflater?.inflate(R.menu.search_menu, menu)
        val item = menu?.findItem(R.id.search_menu)
        val searchView = item?.actionView as SearchView
        searchView.setOnQueryTextListener(object : SearchView.OnQueryTextListener{
            override fun onQueryTextSubmit(query: String?): Boolean {
                // Returning false leaves submission to the SearchView itself; filtering already
                // happens on each change of the text.
                return false
            }

            override fun onQueryTextChange(newText: String?): Boolean {
                // The match ignores case and checks for a substring. For example, "Greek" keeps
                // "Classic Greek Chicken Salad", and an empty query keeps every item.
                val queryString = newText?.toLowerCase()
                val newList = arrayListOf<ListItem>()
                for (temp in mRecyclerViewItems) {
                    val name: String = temp.name!!.toLowerCase()
                    if (name.contains(queryString!!)) {
                        newList.add(temp)
                    }
                }
                adapter.setFilter(newList)
                return true
            }
        })
        super.onCreateOptionsMenu(menu, inflater)
    }
}
