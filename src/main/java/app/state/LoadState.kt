/*
 * Lists the stages of a load, each with a lowercase string value.
 */
package app.state

enum class LoadState(val value: String) {
    FETCHING("fetching"),
    SUCCESS("success"),

    FAILURE("failure"),

    UNKNOWN("unknown")
}
