/*
 * Pairs each confirmation choice with the display text kept in its value.
 */
package app.analytics

enum class ConfirmAction(val value: String) {
    CANCEL("Cancel"),
    SUBMIT("Submit")
}
