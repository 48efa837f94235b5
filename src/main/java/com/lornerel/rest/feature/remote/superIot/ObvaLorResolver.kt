package com.lornerel.rest.feature.remote.superIot

import co.vallenor.rest.usecase.obvalor.ObvaLorUseCase
import hs.a_2

/**
 * Resolves a [ObvaLorUseCase] from the [AddOrEditActivity]'s scope with the given
 * qualifier and parameters.
 */
internal class ObvaLorResolver(
    private val qualifier: a_2?,
    private val parameters: () -> Any?,
    private val activity: AddOrEditActivity,
) : () -> Any? {
    /**
     * Each call repeats the lookup in the activity's scope; nothing is cached here.
     */
    override fun invoke(): Any? = activity.diScope.koinScope
        .e(ObvaLorUseCase::class, qualifier, parameters)
}
