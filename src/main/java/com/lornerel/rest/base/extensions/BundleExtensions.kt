/*
 * Gives a non-null Bundle, substituting the shared Bundle.EMPTY for null.
 */
package com.lornerel.rest.base.extensions

import android.os.Bundle

fun Bundle?.orEmpty(): Bundle {
  return this ?: Bundle.EMPTY
}
