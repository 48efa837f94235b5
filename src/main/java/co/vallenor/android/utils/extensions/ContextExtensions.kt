/*
 * Adds Context shortcuts: a layout inflater, the first configured locale, and starting an activity
 * built by buildIntent.
 */
package co.vallenor.android.utils.extensions

import android.app.Activity
import android.content.Context
import android.view.LayoutInflater
import androidx.core.os.ConfigurationCompat
import co.vallenor.android.utils.buildIntent
import java.util.Locale

val Context.layoutInflater: LayoutInflater
    get() = LayoutInflater.from(this)

/**
 * Takes the first entry of the configuration's locale list; the !! throws if that entry is null.
 */
val Context.primaryLocale: Locale
    get() = ConfigurationCompat.getLocales(resources.configuration)[0]!!

/**
 * Forwards the extras to buildIntent for the reified Activity class T, then starts the resulting
 * Intent.
 */
inline fun <reified T : Activity> Context.launchActivity(vararg extras: Pair<String, Any?>) {
    val intent = buildIntent<T>(this, *extras)
    startActivity(intent)
}
