/*
 * Quiz step type that takes BedtimeRoutineSaveParams as its params and adds no members.
 */
package com.lornerel.rest.feature.quiz

interface BedtimeRoutineSaveStep : QuizStep<BedtimeRoutineSaveParams>
