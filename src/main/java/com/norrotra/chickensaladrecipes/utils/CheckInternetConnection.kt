package com.norrotra.chickensaladrecipes.utils

import android.content.Context
import android.net.ConnectivityManager

object CheckInternetConnection {
    /**
     * True when the device has an active network that is connected.
     */
    fun isInternetConnectionAvailable(context: Context): Boolean {
        val manager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        val networkInfo = manager.activeNetworkInfo
        return networkInfo != null && networkInfo.isConnected
    }
}
