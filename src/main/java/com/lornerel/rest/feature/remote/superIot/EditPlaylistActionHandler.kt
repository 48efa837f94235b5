/*
 * Adapts an EditPlaylistViewModel into a plain (EditPlaylistAction) -> Unit callback, so UI code
 * can forward actions without holding the view model.
 */
package com.lornerel.rest.feature.remote.superIot

import com.lornerel.rest.feature.remote.viewModel.EditPlaylistAction
import com.lornerel.rest.feature.remote.viewModel.EditPlaylistViewModel

private class EditPlaylistActionHandler(
    private val viewModel: EditPlaylistViewModel,
) : (EditPlaylistAction) -> Unit {
    override fun invoke(action: EditPlaylistAction) {
        viewModel.handleAction(action)
    }
}
