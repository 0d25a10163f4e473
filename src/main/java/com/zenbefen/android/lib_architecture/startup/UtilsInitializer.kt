/*
 * Startup initializer with no dependencies that sets up shared helpers. It stores the application
 * context, registers the device and app information providers in ProviderRegistry, gives the image
 * loader default Glide options, initializes DeviceUtils and returns true.
 */
package com.zenbefen.android.lib_architecture.startup

import android.content.Context
import bc.DeviceIdProvider
import com.bumptech.glide.request.RequestOptions
import com.zenbefen.android.lib_architecture.R
import provider.ProviderRegistry
import ec.LanguageProvider
import ec.ScreenSizeProvider
import ec.OsVersionProvider
import ec.AppVersionProvider
import ec.PlatformProvider
import ec.ModelProvider
import ec.BrandProvider
import androidx.startup.Initializer
import logging.AppLogger
import xc.ContextHolder
import xc.DeviceUtils
import xc.ImageLoader

class UtilsInitializer : Initializer<Boolean> {

    private val TAG = "UtilsInitializer"

    override fun create(context: Context): Boolean {
        AppLogger.debug(TAG, "create")
        // ContextHolder is filled first, before any provider or DeviceUtils is set up.
        ContextHolder.init(context.applicationContext)
        // PlatformProvider sits at index 0, ahead of everything added by addAll. The order of the list
        // below is kept as written.
        ProviderRegistry.add(0, PlatformProvider())
        ProviderRegistry.set(DeviceIdProvider())
        ProviderRegistry.addAll(
            AppVersionProvider(),
            ModelProvider(),
            BrandProvider(),
            ScreenSizeProvider(),
            LanguageProvider(),
            OsVersionProvider()
        )
        // One placeholder drawable covers all three Glide states: while loading, when the model is
        // null (fallback), and when the load fails.
        val options = RequestOptions()
            .placeholder(R.drawable.hmas_image_placeholder)
            .fallback(R.drawable.hmas_image_placeholder)
            .error(R.drawable.hmas_image_placeholder)
        ImageLoader.setDefaultRequestOptions(options)
        DeviceUtils.init(context)
        return true
    }

    override fun dependencies(): MutableList<Class<out Initializer<*>?>?> {
        // An empty list lets androidx Startup create this initializer without running any other
        // first.
        return ArrayList()
    }
}
