package com.norrotra.chickensaladrecipes.utils

import android.content.Context
import android.widget.ImageView

import com.nostra13.universalimageloader.core.ImageLoaderConfiguration

object ImageLoader {
    /**
     * Shows the image at url (http, file or assets:// address) in imageView through Universal
     * Image Loader, set up on first use.
     */
    fun universalImageLoader(context: Context, url: String?, imageView: ImageView) {
        val loader = com.nostra13.universalimageloader.core.ImageLoader.getInstance()
        if (!loader.isInited) {
            loader.init(ImageLoaderConfiguration.createDefault(context.applicationContext))
        }
        loader.displayImage(url, imageView)
    }
}
