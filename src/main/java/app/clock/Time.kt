/*
 * Gives the current wall-clock time as epoch milliseconds via System.currentTimeMillis.
 */
package app.clock

import java.text.SimpleDateFormat
import java.util.Locale

private val timeFormat by lazy { SimpleDateFormat("HH:mm:ss.SSS", Locale.ROOT) }

fun now() = System.currentTimeMillis()
