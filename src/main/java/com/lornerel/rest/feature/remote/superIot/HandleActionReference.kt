/*
 * Wraps an EditPlaylistViewModel as a plain one-argument function value, so each
 * EditPlaylistAction passed in is forwarded to its handleAction.
 */
package com.lornerel.rest.feature.remote.superIot

import com.lornerel.rest.feature.remote.viewModel.EditPlaylistAction
import com.lornerel.rest.feature.remote.viewModel.EditPlaylistViewModel

class HandleActionReference(private val receiver: EditPlaylistViewModel) :
    Function1<EditPlaylistAction, Unit> {
    override fun invoke(p1: EditPlaylistAction) {
        receiver.handleAction(p1)
    }
}
