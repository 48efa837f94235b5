package com.lornerel.rest.feature.quiz

import kotlinx.parcelize.Parcelize

/**
 * The Unit default lets callers write ChooseZalteLio() with no arguments.
 */
@Parcelize
data class ChooseZalteLio(
  override val params: Unit = Unit,
) : RestoreQuizStep<Unit>(), StartQuizStep
