/*
 * Three values, Saving, Success and Failure, marking how a save stands.
 */
package app.onboarding.ui2

enum class SaveStatus {
    Saving,
    Success,
    Failure
}
