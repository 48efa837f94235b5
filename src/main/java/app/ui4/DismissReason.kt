/*
 * Enumerates two dismissal reasons, Default and Dismissed, with no data attached.
 */
package app.ui4

enum class DismissReason {
    Default,
    Dismissed
}
