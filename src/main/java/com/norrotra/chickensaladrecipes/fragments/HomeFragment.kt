/*
 * Shows the rows of type "Chicken Salad Recipes" in a searchable list, with a banner ad hidden
 * when offline. It works like the favorites screen: onCreateView gets the helper and the views
 * once, and onResume reloads the rows into a new adapter each time. onPause saves the scroll
 * position, which onResume restores, and the search box filters the loaded rows by name. Unlike
 * favorites, it has no empty-state view.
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

import com.norrotra.chickensaladrecipes.R
import com.norrotra.chickensaladrecipes.adapters.ResultAdapter
import com.norrotra.chickensaladrecipes.datas.DatabaseHelper
import com.norrotra.chickensaladrecipes.models.ListItem
import com.norrotra.chickensaladrecipes.utils.CheckInternetConnection
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdView

import java.util.ArrayList

class HomeFragment : Fragment() {

    private var mRecyclerViewItems: MutableList<ListItem> = ArrayList()
    /**
     * Null until the first onResume; the search listener uses a safe call, so typing before then
     * changes nothing.
     */
    private var adapter: ResultAdapter? = null
    /**
     * Fetched once in onCreateView and reused by every onResume.
     */
    private var helper: DatabaseHelper? = null
    private lateinit var bannerAds: AdView
    private var recyclerView: RecyclerView? = null
    private lateinit var linearLayoutManager: LinearLayoutManager
    private var positionIndex: Int = 0
    private var topView: Int = 0

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {

        val view = inflater.inflate(R.layout.home_fragment_layout, container, false)

        helper = DatabaseHelper.getInstance(context!!)
        bannerAds = view.findViewById(R.id.bannerAds)
        val bannerAdRequest = AdRequest.Builder().build()
        bannerAds.loadAd(bannerAdRequest)
        if (!CheckInternetConnection.isInternetConnectionAvailable(context!!)) {
            bannerAds.visibility = View.GONE
        }
        recyclerView = view.findViewById(R.id.recycler_view)
        linearLayoutManager = LinearLayoutManager(context)
        return view
    }

    override fun onPause() {
        super.onPause()
        // This is -1 when the list shows no row, which onResume checks before scrolling.
        positionIndex = linearLayoutManager.findFirstVisibleItemPosition()

        val startView = recyclerView!!.getChildAt(0)
        // The offset is measured below the top padding, matching how scrollToPositionWithOffset
        // places the row; it is 0 when the list has no children.
        topView = if (startView == null) 0 else startView.top - recyclerView!!.paddingTop
    }

    override fun onResume() {
        super.onResume()
        // The type string selects which rows are loaded; they are reread on each resume, so the
        // list follows the database.
        mRecyclerViewItems = helper!!.getRowByType("Chicken Salad Recipes") as MutableList<ListItem>

        adapter = ResultAdapter(mRecyclerViewItems, context!!)
        recyclerView!!.setHasFixedSize(true)
        if (positionIndex != -1) {
            // Puts the saved row back in place; for example, row 3 with its top 12 px below the
            // padding if that was the saved position.
            linearLayoutManager.scrollToPositionWithOffset(positionIndex, topView)
        }
        recyclerView!!.layoutManager = linearLayoutManager
        try {
            recyclerView!!.adapter = adapter
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Needed for onCreateOptionsMenu to be called so that the search item appears.
        setHasOptionsMenu(true)
    }

    override fun onCreateOptionsMenu(menu: Menu?, inflater: MenuInflater?) {
        menu?.clear()
        inflater?.inflate(R.menu.search_menu, menu)
        val item = menu?.findItem(R.id.search_menu)
        val searchView = item?.actionView as SearchView
        searchView.setOnQueryTextListener(object : SearchView.OnQueryTextListener {
            override fun onQueryTextChange(newText: String?): Boolean {
                // The match ignores case and checks for a substring over the full loaded list; an
                // empty query keeps every row.
                val queryString = newText?.toLowerCase()
                val newList = arrayListOf<ListItem>()
                for (temp in mRecyclerViewItems) {
                    val name: String = temp.name!!.toLowerCase()
                    if (name.contains(queryString!!)) {
                        newList.add(temp)
                    }
                }
                adapter?.setFilter(newList)
                return true

            }

            override fun onQueryTextSubmit(query: String?): Boolean {
                // Returning false leaves submission to the SearchView, since the results already
                // update on each change of the text.
                return false
            }
        })

        super.onCreateOptionsMenu(menu, inflater)
    }
}
