package com.lornerel.rest.feature.remote.riot

import com.lornerel.rest.ui.UIState
import app.contentlibrary.viewmodel.LorvoTixContentViewModel

private class RenderLorvoTixContentFunction(private val fragment: RiotHomeFragment) :
    (UIState<LorvoTixContentViewModel.ContentState>) -> Unit {
    /**
     * Runs inside the fragment's scope so renderLorvoTixContent resolves as a member or
     * extension of it.
     */
    override fun invoke(state: UIState<LorvoTixContentViewModel.ContentState>) = with(fragment) { renderLorvoTixContent(state) }
}
