package app.flow.timeout

/**
 * Holds a single value, which may be `null`.
 */
data class Value<T>(val value: T)
