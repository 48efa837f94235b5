package app.util.kotlin

import kotlinx.datetime.LocalTime

/** A time of day (hour and minute) as the device and the routine editors keep it. */
typealias TimeOfDay = LocalTime
