/*
 * Builds an AdultRemoteViewModel for Koin. The SavedStateHandle comes from the caller's definition
 * parameters, and GetRestoreQuizVariant is resolved by type from the current scope.
 */
package com.lornerel.rest

import androidx.lifecycle.SavedStateHandle

import com.lornerel.rest.domain.usecase.onboarding.GetRestoreQuizVariant
import com.lornerel.rest.feature.remote.adult.viewModel.AdultRemoteViewModel

import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal val AdultRemoteViewModelDefinition: Scope.(ParametersHolder) -> AdultRemoteViewModel = {

    val handle: SavedStateHandle = it.get()
    val restoreQuizVariant: GetRestoreQuizVariant = get()

    AdultRemoteViewModel(
        savedStateHandle = handle,
        getRestoreQuizVariant = restoreQuizVariant
    )
}
