@file:JvmName("FirebaseProviderKt")

package com.lornerel.rest.analytics

import java.util.Locale

// Capitalizes the first letter and strips all spaces.
internal fun String.normalize(): String {
  return capitalize(Locale.ENGLISH).replace(" ", "")
}

/**
 * Event names longer than this are cut in logEvent.
 */
internal const val MAX_CHAR_LIMIT = 40
