/*
 * Maps each build variant to a string code; fromCode returns the entry whose code matches exactly,
 * or the given default when none does.
 */
package co.vallenor.rest.domain.model

public enum class BuildType(public val code: String) {
    INSTRUM("instrum"),
    MONITOR("monitor"),
    RELEASE("release"),
    UPLOAD("upload"),
    DEBUG("debug");

    public companion object {
        public fun fromCode(code: String, default: BuildType): BuildType =
            entries.find { it.code == code } ?: default
    }
}
