/*
 * Holds build-time feature switches; Lottie inclusion is enabled unless turned off.
 */
package buildoptions

data class BuildOptions(
    val includeLottie: Boolean = true
)
