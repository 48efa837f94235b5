package com.lornerel.rest.feature.remote.viewModel.moment

import co.vallenor.rest.usecase.logging.PageViewSource

/** Callback that sends a navigation event with the home page as its source. */
class NavigateHomeAction(private val moment: UnwindMoment) : () -> Unit {
    private fun navigateHome() {
        moment.navigationEvents(MomentNavigationEvent.OpenPage(PageViewSource.HomePage))
    }
    /**
     * Lets this instance be passed wherever a plain () -> Unit callback is expected.
     */
    override fun invoke() = navigateHome()
}
