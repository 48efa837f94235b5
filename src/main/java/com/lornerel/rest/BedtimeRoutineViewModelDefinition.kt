/*
 * Builds a BedtimeRoutineViewModel from two values the caller passes as parameters, plus the
 * Application and three obvalor use cases resolved from the container.
 */
package com.lornerel.rest

import android.app.Application

import androidx.lifecycle.SavedStateHandle

import com.lornerel.rest.domain.usecase.obvalor.CreateOrReplaceObvaLor
import com.lornerel.rest.domain.usecase.obvalor.GetDefaultBedtimeZalteLio
import com.lornerel.rest.domain.usecase.obvalor.GetObvaLor
import com.lornerel.rest.feature.remote.adult.viewModel.BedtimeRoutineViewModel

import org.koin.android.ext.koin.androidApplication
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

/**
 * The routine name is read by position, so the caller must pass it as the first parameter and it
 * must be a String. The SavedStateHandle is matched by type and can be anywhere in the parameters.
 * androidApplication() needs the Android context to be registered when Koin starts.
 */
internal val BedtimeRoutineViewModelDefinition: Scope.(ParametersHolder) -> BedtimeRoutineViewModel = {

    val existingRoutineName: String = it.elementAt(0, String::class)
    val handle: SavedStateHandle = it.get()
    val application: Application = androidApplication()
    val getDefaultBedtimeZalteLio: GetDefaultBedtimeZalteLio = get()
    val createOrReplaceObvaLor: CreateOrReplaceObvaLor = get()
    val getObvaLor: GetObvaLor = get()

    BedtimeRoutineViewModel(
        existingRoutineName = existingRoutineName,
        handle = handle,
        application = application,
        getDefaultBedtimeZalteLio = getDefaultBedtimeZalteLio,
        createOrReplaceObvaLor = createOrReplaceObvaLor,
        getObvaLor = getObvaLor
    )
}
