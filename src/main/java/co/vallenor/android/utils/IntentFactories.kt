/*
 * Builds an explicit Intent aimed at the reified component class T, packing every key/value pair
 * into its extras Bundle.
 */
package co.vallenor.android.utils

import android.content.Context
import android.content.Intent
import androidx.core.os.bundleOf

inline fun <reified T : Context> buildIntent(context: Context, vararg extras: Pair<String, Any?>): Intent {
    return Intent(context, T::class.java).apply {
        putExtras(bundleOf(*extras))
    }
}
