// Stand-in for the banner view of Google's ad service, which is not served here: it accepts
// requests and never shows an ad.
package com.google.android.gms.ads

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout

class AdView(context: Context, attrs: AttributeSet?) : FrameLayout(context, attrs) {
    fun loadAd(request: AdRequest) {
        // No ad service answers, so the banner stays empty.
    }
}
