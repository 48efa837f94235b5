/*
 * A Flow of ColorMapper values that does nothing until collected; each collect then collects
 * upstream afresh through LorviNiaMapCollector.
 */
package com.lornerel.rest.feature.remote.adult.lorviNia

import co.vallenor.rest.domain.model.data.Persona
import persona.ColorMapper
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

internal class LorviNiaMapFlow(private val upstream: Flow<Persona>) : Flow<ColorMapper> {
    override suspend fun collect(collector: FlowCollector<ColorMapper>) {
        upstream.collect(LorviNiaMapCollector(collector))
    }
}
