/*
 * Wraps the support's check-and-save as a no-argument function for the save action.
 */
package com.lornerel.rest.feature.edit.support

import com.lornerel.rest.feature.remote.viewModel.EditCueSupport

class ViewStateCheckAndSave(private val support: EditCueSupport): () -> Unit {
    override fun invoke() {
        support.checkAndSaveChanges()
    }
}
