/*
 * Inverts the scanning flag: true once scanning has stopped, false while it runs.
 */
package com.lornerel.lib.connectivity.ble

internal suspend fun scanningComplete(scanning: Boolean) = !scanning
