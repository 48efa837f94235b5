package com.lornerel.rest.feature.remote.viewModel

/**
 * Hands saving to validateThenSave; it does not change the saving flag itself.
 */
internal class ValidateThenSaveAction(private val appStateUpdate: AppStateUpdate) : () -> Unit {
    override fun invoke() {
        appStateUpdate.validateThenSave()
    }
}
