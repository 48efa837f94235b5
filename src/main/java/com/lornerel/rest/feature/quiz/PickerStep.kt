/*
 * Quiz step type that takes PickerParams as its params and adds no members.
 */
package com.lornerel.rest.feature.quiz

interface PickerStep : QuizStep<PickerParams>
