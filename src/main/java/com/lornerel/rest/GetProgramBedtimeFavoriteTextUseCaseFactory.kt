/*
 * Builds a GetProgramBedtimeFavoriteTextUseCase from the Android Application held by Koin, so Koin
 * must have been started with an Android context.
 */
package com.lornerel.rest

import com.lornerel.rest.domain.usecase.programs.GetProgramBedtimeFavoriteTextUseCase
import org.koin.android.ext.koin.androidApplication
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

val GetProgramBedtimeFavoriteTextUseCaseFactory:
    (Scope, ParametersHolder) -> GetProgramBedtimeFavoriteTextUseCase =
  { scope, _ ->
    GetProgramBedtimeFavoriteTextUseCase(scope.androidApplication())
  }
