package com.lornerel.rest.feature.remote.kid.composables

import co.vallenor.rest.usecase.logging.PageViewSource
import com.lornerel.rest.base.payWall.Placement

/**
 * What the kid remote graphs ask their host activity to open a paywall with. A null placement lets
 * the paywall pick one from the source; onClose runs only after a purchase.
 */
data class PaywallRequest(
    val source: PageViewSource,
    val placement: Placement? = null,
    val onClose: (() -> Unit)? = null,
)
