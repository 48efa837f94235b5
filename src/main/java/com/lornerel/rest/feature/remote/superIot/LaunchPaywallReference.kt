/*
 * Function value passing each PageViewSource to launchPaywall on the held AddOrEditActivity.
 */
package com.lornerel.rest.feature.remote.superIot

import co.vallenor.rest.usecase.logging.PageViewSource

class LaunchPaywallReference(private val receiver: AddOrEditActivity) : (PageViewSource) -> Unit {
    override fun invoke(p1: PageViewSource) {
        receiver.launchPaywall(p1)
    }
}
