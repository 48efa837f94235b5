/*
 * Immutable user record: numeric id, email and custom attribute map, all defaulted.
 */
package app.experiment

data class HatchStatsigUser(
    val userId: Long = -1,
    val email: String = "",
    val custom: Map<String, Any> = emptyMap()
)
