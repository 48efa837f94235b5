package intents

import android.content.Context
import android.content.Intent
import androidx.core.os.bundleOf

/**
 * Builds explicit intents for the app's own components, with the given key/value pairs as extras.
 * bundleOf throws IllegalArgumentException for values a Bundle cannot hold.
 */
object IntentFactory {
    fun create(
        context: Context,
        cls: Class<*>,
        parameters: Array<out Pair<String, Any?>> = emptyArray(),
    ): Intent = Intent(context, cls).apply { putExtras(bundleOf(*parameters)) }

    fun createIntent(
        context: Context,
        cls: Class<*>,
        parameters: Array<out Pair<String, Any?>> = emptyArray(),
    ): Intent = create(context, cls, parameters)

    fun makeIntent(context: Context, cls: Class<*>, vararg parameters: Pair<String, Any?>): Intent =
        create(context, cls, parameters)
}
