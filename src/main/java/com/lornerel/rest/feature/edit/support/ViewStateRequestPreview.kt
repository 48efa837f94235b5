/*
 * Wraps the support's preview request as a no-argument function for the footer button.
 */
package com.lornerel.rest.feature.edit.support

import com.lornerel.rest.feature.remote.viewModel.EditCueSupport

class ViewStateRequestPreview(private val support: EditCueSupport): () -> Unit {
    override fun invoke() {
        support.requestPreview()
    }
}
