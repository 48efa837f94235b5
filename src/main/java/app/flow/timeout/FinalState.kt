package app.flow.timeout

/**
 * Final state of a flow, telling whether it [expired].
 */
data class Final<T>(val expired: Boolean)
