/*
 * Returns the system clock's current Instant, read anew on each call.
 */
package app.di2

import kotlinx.datetime.Clock
import kotlinx.datetime.Instant

internal val DefaultStoreProvider: () -> Instant = { Clock.System.now() }
