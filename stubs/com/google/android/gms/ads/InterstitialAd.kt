// Stand-in for the full-screen ad of Google's ad service, which is not served here: requests are
// accepted and no ad ever loads, so callers take their "not loaded" paths.
package com.google.android.gms.ads

import android.content.Context

class InterstitialAd(context: Context) {
    var adUnitId: String? = null
    var adListener: AdListener? = null
    val isLoading: Boolean = false
    val isLoaded: Boolean = false

    fun loadAd(request: AdRequest) {
        // No ad service answers, so nothing is ever loaded.
    }

    fun show() {
        // Nothing is loaded, so there is nothing to show.
    }
}
