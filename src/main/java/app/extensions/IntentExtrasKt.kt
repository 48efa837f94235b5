/*
 * Reads values from the activity's launch intent extras, either at once or through Lazy delegates
 * that read only on first access. The required variants throw IllegalArgumentException when the
 * extras or the key are missing, while the other readers return null or a default.
 */
package app.extensions

import android.app.Activity

public fun Activity.lazyStringExtra(key: String, defaultValue: String? = null): Lazy<String?> = lazy {
    getStringExtra(key, defaultValue)
}

public fun Activity.requiredStringExtra(key: String, defaultValue: String? = null): Lazy<String> = lazy {
    intent?.extras?.getString(key, defaultValue) ?: throw IllegalArgumentException("missing intent extra with key: $key")
}

public fun Activity.getStringExtra(key: String, defaultValue: String? = null): String? {
    return intent?.extras?.getString(key, defaultValue)
}

public fun Activity.getLongExtra(key: String): Long? {
    val bundle = intent?.extras ?: return null
    // Checks containsKey so that an absent key gives null rather than the 0 that Bundle.getLong
    // returns.
    return if (bundle.containsKey(key)) {
        bundle.getLong(key)
    } else null
}

/**
 * The result is null only when there are no extras; an absent key yields false, the
 * Bundle.getBoolean default.
 */
public fun Activity.lazyBooleanExtra(key: String): Lazy<Boolean?> = lazy {
    intent?.extras?.getBoolean(key)
}

public fun Activity.lazyBooleanExtra(key: String, defaultValue: Boolean): Lazy<Boolean> = lazy {
    intent?.extras?.getBoolean(key, defaultValue) ?: defaultValue
}

public fun Activity.requiredBooleanExtra(key: String): Lazy<Boolean> = lazy {
    val bundle = intent?.extras
        ?: throw IllegalArgumentException("Intent Extras required to get key: $key")
    if (!bundle.containsKey(key)) throw IllegalArgumentException("missing intent extra with key: $key")
    bundle.getBoolean(key)
}
