/*
 * Reads typed fragment arguments, mostly through lazy delegates that read the arguments on first
 * access, and posts fragment results through the activity's fragment manager.
 */
package app.ui6

import android.os.Bundle
import androidx.fragment.app.Fragment

fun Fragment.getBooleanArgOrNull(key: String): Boolean? {
    // Returns null when arguments are null, the key is missing, or the value is not a Boolean.
    return (arguments?.get(key) as? Boolean)
}

fun Fragment.lazyBooleanArg(key: String) = lazy { getBooleanArgOrNull(key) }

fun Fragment.lazyBooleanArgRequired(
    key: String,
    default: Boolean = false,
) =
    lazy { requireNotNull(arguments?.getBoolean(key, default)) { "missing arg with key: $key" } }

fun Fragment.lazyIntArg(
    key: String,
    default: Int,
) =
    lazy { arguments?.getInt(key, default) ?: default }

fun Fragment.lazyBooleanArgOrDefault(key: String, default: Boolean) =
    lazy { arguments?.getBoolean(key, default) ?: default }

/**
 * Fails when the arguments are null or hold no string for the key.
 */
fun Fragment.lazyStringArg(key: String) = lazy { requireNotNull(arguments?.getString(key)) { "missing arg with key: $key" } }

/**
 * A missing key yields 0L, so the check fails only when the arguments are null.
 */
fun Fragment.lazyLongArg(key: String) = lazy { requireNotNull(arguments?.getLong(key)) { "missing arg with key: $key" } }

fun Fragment.setFragmentResult(requestKey: String, result: Bundle) {
    requireActivity().getSupportFragmentManager().apply {
        // Any stored result for this key is cleared before the new one is set.
        clearFragmentResult(requestKey)
        setFragmentResult(requestKey, result)
    }
}
