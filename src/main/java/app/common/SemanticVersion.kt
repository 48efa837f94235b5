/*
 * Splits a dot-separated version string lazily into major, minor and patch and orders versions by
 * them; a missing or non-numeric part counts as 0, so "1.2.3-beta" has patch 0.
 */
package app.common

data class SemanticVersion(val version: String) : Comparable<SemanticVersion> {
    private val parts by lazy { version.split(".") }

    val major by lazy { parts.getOrNull(0)?.toIntOrNull() ?: 0 }
    val minor by lazy { parts.getOrNull(1)?.toIntOrNull() ?: 0 }
    val patch by lazy { parts.getOrNull(2)?.toIntOrNull() ?: 0 }

    override operator fun compareTo(other: SemanticVersion): Int {
        return when {
            other == this -> 0
            // "1.2" and "1.2.0" compare as 0 here, yet equals, which checks the whole string,
            // treats them as different.
            major == other.major && minor == other.minor && patch == other.patch -> 0
            major > other.major -> 1
            major >= other.major && minor > other.minor -> 1
            major >= other.major && minor >= other.minor && patch > other.patch -> 1
            else -> -1
        }
    }
}
