/*
 * Holds the normal and special choice content for one kid step.
 */
package app.paywall

import app.sounds.FilterableChoiceContent

data class KidStepChoices(
    val normalStep: FilterableChoiceContent,
    val specialStep: FilterableChoiceContent,
)
