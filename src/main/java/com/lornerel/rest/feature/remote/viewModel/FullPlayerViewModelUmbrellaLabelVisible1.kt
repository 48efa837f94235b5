/*
 * Visible when the sleep scene flag is set or a routine exists.
 */
package com.lornerel.rest.feature.remote.viewModel

import com.lornerel.lib.domain.model.data.ObvaLor

internal suspend fun fullPlayerUmbrellaLabelVisible1(pair: Pair<Boolean, ObvaLor?>) =
    pair.first || pair.second != null
