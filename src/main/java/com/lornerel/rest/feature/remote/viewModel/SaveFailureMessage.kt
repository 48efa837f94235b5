/*
 * A () -> String that returns a fixed save-failure message text.
 */
package com.lornerel.rest.feature.remote.viewModel

private object SaveFailureMessage : () -> String {
    override fun invoke() = "Unable to save wake beacon changes!"
}
