package com.lornerel.rest.feature.remote.adult.viewModel

import co.vallenor.rest.domain.model.data.Routine

/**
 * Takes list order as given; an empty list yields null.
 */
internal fun List<Routine>.firstBedtimeRoutine(): Routine? = firstOrNull()
