/*
 * Bundles the build environment, build type and debug flag; isDebug just returns debug.
 */
package co.vallenor.rest.domain.model

public data class BuildInfo(
    val environment: Environment,
    val type: BuildType,
    val debug: Boolean
) {
    val isDebug: Boolean
        get() = debug
}
