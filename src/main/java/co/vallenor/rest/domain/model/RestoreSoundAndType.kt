/*
 * Pairs a plain volume step with a step type, which may be null.
 */
package co.vallenor.rest.domain.model

import app.routine.StepType

data class RestoreSoundAndType(val sound: VolumeStep.PlainVolumeStep, val stepType: StepType?)
