/*
 * Opens a URI in a browser custom tab whose toolbar uses the app's primary color and shows the
 * page title.
 */
package com.lornerel.rest.util

import android.content.Context
import android.net.Uri
import androidx.browser.customtabs.CustomTabsIntent
import androidx.core.content.ContextCompat
import com.lornerel.rest.R

/**
 * Launches url in custom tab
 *
 * @param uri to be launched
 */
fun Context.launchCustomTab(uri: Uri) {
    // A new intent is built on each call; nothing is cached.
    CustomTabsIntent.Builder()
        .setToolbarColor(
            ContextCompat.getColor(
                this,
                R.color.colorPrimary
            )
        )
        .setShowTitle(true)
        .build().let { tabsIntent ->
            tabsIntent.launchUrl(this, uri)
        }
}
