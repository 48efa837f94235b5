/*
 * Lists the two confirm choices: skip or confirm.
 */
package quiz

enum class RestoreConfirmChoice {
    Skip,
    Confirm,
}
