/*
 * Tells whether one item or several may be chosen.
 */
package app.deviceregistration

enum class SelectionMode {
    Single,

    Multiple
}
