/*
 * A callable that hides the membership prompt on its model when invoked.
 */
package com.lornerel.rest.feature.belrivel

internal class UpsellDismissAction(model: BelriVelViewModel) : () -> Unit {

    private val model by lazyOf(model)

    override fun invoke() {
        model.dismiss()
    }

    private fun BelriVelViewModel.dismiss() {
        membershipPromptVisible.value = false
    }
}
