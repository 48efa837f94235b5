package app.di2

import datetime.DateTime
import datetime.DateTimeFactory

/**
 * The time is read each time this function is invoked, not when it is defined.
 */
internal val DefaultStoreProvider: () -> DateTime = { DateTimeFactory.nowProvider.now() }
