/*
 * Posting phases; only SUBMITTED switches the button to done.
 */
package nps

enum class SubmissionState {
  SUBMISSION,
  SUBMITTING,
  SUBMITTED,
  ERROR
}
