/*
 * Lists the two start choices: skip or start.
 */
package quiz

enum class RestoreStartChoice {
    Skip,
    Start,
}
