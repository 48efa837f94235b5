/*
 * Marks a quiz step that takes no parameters, using Unit.
 */
package com.lornerel.rest.feature.quizV2

interface ChooserStep : QuizStep<Unit>
