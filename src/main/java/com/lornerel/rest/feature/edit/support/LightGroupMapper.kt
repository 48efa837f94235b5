/*
 * Exposes the light group carousel as a flow: collecting it collects the source and wraps the
 * downstream collector in LightGroupCollector.
 */
package com.lornerel.rest.feature.edit.support

import com.lornerel.rest.feature.edit.support.componentSupport.cardAndCarousel.CarouselState

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class LightGroupMapper(private val source: Flow<InternalEditedAlarmState>) : Flow<CarouselState> {
  override suspend fun collect(collector: FlowCollector<CarouselState>) {
    source.collect(LightGroupCollector(collector))
  }
}
