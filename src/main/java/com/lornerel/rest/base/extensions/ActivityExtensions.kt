/*
 * Reads values from an Activity's intent extras, either directly or through Lazy delegates that
 * defer the lookup until first access. Nullable variants yield null when nothing is found.
 * Defaulted ones fall back to the given value. Require variants throw IllegalArgumentException
 * through requireNotNull.
 */
package com.lornerel.rest.base.extensions

import android.app.Activity
import android.os.Parcelable
import java.io.Serializable

/**
 * orEmpty swaps a null extras Bundle for an empty one, so getBoolean returns default.
 */
fun Activity.getIntentBoolean(key: String, default: Boolean = false): Boolean {
  return intent?.extras.orEmpty().getBoolean(key, default)
}

/**
 * The safe cast yields null both when the key is absent and when it holds a non-Boolean value.
 */
fun Activity.intentBoolean(key: String): Lazy<Boolean?> = lazy { intent?.extras?.get(key) as? Boolean }

fun Activity.intentBoolean(key: String, default: Boolean): Lazy<Boolean> = lazy { intent?.extras?.getBoolean(key, default) ?: default }

/**
 * getBoolean never returns null, so requireNotNull fails only when the intent or its extras are
 * null; an absent key gives default.
 */
fun Activity.requireIntentBoolean(key: String, default: Boolean = false): Lazy<Boolean> = lazy {
  requireNotNull(intent?.extras?.getBoolean(key, default)) { "missing intent extra with key: $key" }
}

fun <T : Parcelable> Activity.intentParcelable(key: String): Lazy<T?> = lazy { intent?.extras?.getParcelable<T>(key) }

fun <T : Parcelable> Activity.requireIntentParcelable(key: String): Lazy<T> = lazy {
  requireNotNull(intent?.extras?.getParcelable(key)) { "missing intent extra with key: $key" }
}

fun <T : Serializable> Activity.intentSerializable(key: String): Lazy<T?> = lazy { getIntentSerializable(key) }


fun <T : Serializable> Activity.getRequiredIntentSerializable(key: String): T {
  return requireNotNull(getIntentSerializable(key)) {
    "missing intent extra with: $key"
  }
}

fun <T : Serializable> Activity.getIntentSerializable(key: String): T? {
  return intent?.extras?.getSerializable(key) as? T?
}

fun <T : Serializable> Activity.requireIntentSerializable(key: String): Lazy<T> = lazy { getRequiredIntentSerializable(key) }

fun <T : Parcelable> Activity.intentParcelableArrayList(key: String, default: List<T> = emptyList()): Lazy<List<T>> = lazy {
  intent?.extras?.getParcelableArrayList(key) ?: default
}

fun Activity.intentInt(key: String, default: Int = 0): Lazy<Int> = lazy { intent?.extras?.getInt(key, default) ?: default }

fun Activity.requireIntentInt(key: String, default: Int = 0): Lazy<Int> = lazy {
  requireNotNull(intent?.extras?.getInt(key, default)) { "missing intent extra with key: $key" }
}

/**
 * containsKey guards the lookup so an absent key yields null instead of getLong's 0L.
 */
fun Activity.getIntentLong(key: String): Long? {
  return intent?.extras?.takeIf { it.containsKey(key) }?.getLong(key)
}


/**
 * default applies only when intent or extras is null; extras lacking the key give 0L from getLong.
 */
fun Activity.getRequiredIntentLong(key: String, default: Long? = null): Long {
  return requireNotNull(intent?.extras?.getLong(key) ?: default) { "missing intent extra with key: $key" }
}


fun Activity.intentString(key: String, default: String? = null): Lazy<String?> = lazy {
  intent?.extras?.getString(key, default)
}

fun Activity.requireIntentString(key: String, default: String? = null): Lazy<String> = lazy {
  requireNotNull(intent?.extras?.getString(key, default)) { "missing intent extra with key: $key" }
}

fun Activity.intentLong(key: String): Lazy<Long?> = lazy { intent?.extras?.takeIf { it.containsKey(key) }?.getLong(key) }

fun Activity.requireIntentLong(key: String, default: Long = 0): Lazy<Long> = lazy {
  requireNotNull(intent?.extras?.getLong(key, default)) { "missing intent extra with key: $key" }
}

/**
 * Runs block on the receiver and returns true, for handlers that must report an event as consumed.
 */
inline fun <T : android.app.Activity> T.consumeAction(block: T.() -> Unit): Boolean {
  block()
  return true
}
