/*
 * Resolves routine types for classes and emits the favorite being edited: a new default favorite
 * when none exists, or else the first value loaded for favoriteId.
 */
package com.lornerel.rest.feature.remote.riot.editfavorite

import com.lornerel.lib.domain.model.data.Favorite
import com.lornerel.lib.domain.model.data.Program
import com.lornerel.lib.domain.model.data.ObvaLorType
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.firstOrNull

/**
 * Maps the routine class [T] to its [ObvaLorType]; only [Favorite] and [Program] are supported.
 */
internal inline fun <reified T : Any> obvaLorTypeFor(): ObvaLorType =
    when (T::class) {
        // Matches the exact class object, so subclasses fall through to the exception.
        Favorite::class -> ObvaLorType.FAVORITE
        Program::class -> ObvaLorType.PROGRAM
        else -> throw IllegalArgumentException("${T::class.simpleName} scheduled routine types not supported")
    }

internal suspend inline fun FlowCollector<Favorite>.emitFavorite(viewModel: RiotEditFavoriteViewModel) {
    val favorite =
        if (!viewModel.favoriteExists) {
            viewModel.createDefaultRoutineUseCase
                .createDefaultRoutine(obvaLorTypeFor<Favorite>()) as Favorite
        } else {
            // Only the first emitted value is used; no value, or a null one, raises
            // IllegalArgumentException.
            viewModel
                .getObvaLor(viewModel.favoriteId, Favorite::class)
                .firstOrNull()
                ?: throw IllegalArgumentException("Favorite [${viewModel.favoriteId}] not loaded")
        }
    emit(favorite)
}
