/*
 * Holds a lambda that returns the same fixed message text on every call.
 */
package app.repository2

val UnexpectedConfirmationMessage: () -> String = {
    "Unexpected confirmation data type"
}
