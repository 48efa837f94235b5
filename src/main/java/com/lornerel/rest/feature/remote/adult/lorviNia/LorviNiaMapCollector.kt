/*
 * Wraps a ColorMapper collector so each upstream Persona value is converted with toColorMapper and
 * emitted to it in order.
 */
package com.lornerel.rest.feature.remote.adult.lorviNia

import co.vallenor.rest.domain.model.data.Persona
import persona.ColorMapper
import persona.toColorMapper
import kotlinx.coroutines.flow.FlowCollector

internal class LorviNiaMapCollector<T>(
    private val downstream: FlowCollector<ColorMapper>,
) : FlowCollector<T> {
    override suspend fun emit(value: T) = downstream.emit((value as Persona).toColorMapper())
}
