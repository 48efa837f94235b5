/*
 * Lists request outcomes, each with a lowercase string value.
 */
package app.state

enum class RequestOutcome(val value: String) {
    TIMEOUT("timeout"),
    OK("ok"),
    NONE("none"),
}
