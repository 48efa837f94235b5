/*
 * Marks whether a shadow entry holds the desired or reported state.
 */
package app.tracking

enum class ShadowState2 {
    Desired, Reported
}
