/*
 * Wraps a downstream collector so that each upstream value, read as an edited cue state, is passed
 * on as just its color selection.
 */
package com.lornerel.rest.feature.edit.support

import com.lornerel.rest.feature.remote.viewModel.EditCueSupport

import com.lornerel.rest.feature.edit.support.componentSupport.ColorSelectionInfo

import kotlinx.coroutines.flow.FlowCollector

class ColorSelectionCollector<T>(private val collector: FlowCollector<ColorSelectionInfo?>) :
    FlowCollector<T> {

    override suspend fun emit(value: T) {
        // The cast allows null, so a null value passes null downstream, and a value of any other
        // type throws ClassCastException.
        val state = value as EditCueSupport.InternalEditedCueState?
        val info = state?.colorSelection
        collector.emit(info)
    }
}
