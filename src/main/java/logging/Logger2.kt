package logging

/** The older name of the static logging entry point. */
typealias Logger2 = AppLogger
