/*
 * Packs the no-data item, the optional restore tooltip, the optional core info card and the
 * payment device state into one value that buildUnwindMomentItems reads to place items around the
 * routine steps.
 */
package com.lornerel.rest.feature.remote.viewModel.moment

import co.vallenor.rest.domain.InAppPaymentsManager

import momentitems.MomentItem

internal suspend fun UnwindMoment.extraUnwindMomentItemStates(
    noDataState: MomentItem.NoDataState,
    restoreHwTooltip: MomentItem.RestoreHwTooltip?,
    customerInfo: InAppPaymentsManager.DeviceState,
    coreUnwindInfoCard: MomentItem.CoreUnwindInfoCard?
) = UnwindMoment.ExtraUnwindMomentItemStates(
    restoreHwTooltip = restoreHwTooltip,
    noDataState = noDataState,
    customerInfo = customerInfo,
    coreUnwindInfoCard = coreUnwindInfoCard
)
