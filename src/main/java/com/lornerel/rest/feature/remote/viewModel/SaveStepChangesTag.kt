/*
 * Supplies a constant tag string for saving step changes.
 */
package com.lornerel.rest.feature.remote.viewModel

internal object SaveStepChangesTag : () -> String {
    override fun invoke(): String = "saveStepChanges"
}
