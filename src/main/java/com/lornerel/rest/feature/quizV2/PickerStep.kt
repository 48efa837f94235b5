/*
 * A quiz step type whose input parameters are PickerParams.
 */
package com.lornerel.rest.feature.quizV2

interface PickerStep : QuizStep<PickerParams>
