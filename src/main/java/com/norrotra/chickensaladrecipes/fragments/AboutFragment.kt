/*
 * Shows the about screen by inflating its layout and writing a version label into the app_version
 * text view before returning the view.
 */
package com.norrotra.chickensaladrecipes.fragments

import android.os.Bundle
import android.support.v4.app.Fragment
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import com.norrotra.chickensaladrecipes.R

class AboutFragment : Fragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Inflate the layout for this fragment
        val view = inflater.inflate(R.layout.about_us_layout, container, false)
        val textView = view.findViewById<TextView>(R.id.app_version)
        // Concatenating the Double literal 1.0 gives the fixed text "Version : 1.0".
        textView.text = "Version : " + 1.0
        return view
    }

}
