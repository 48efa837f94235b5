/*
 * Maps intensity steps to and from the restore color API, storing the until setting by its string
 * value.
 */
package api.mapping

import app.mapper.toDataItem
import app.routine.DurationType
import app.routine.StepColor2
import co.vallenor.rest.data.api.model.RestoreColorApi
import co.vallenor.rest.domain.model.IntensityStep

/**
 * Only a content step sends its converted content item; a plain step sends null.
 */
fun IntensityStep.toRestoreColorApi() = RestoreColorApi(
    id = id,
    intensity = intensity,
    duration = duration,
    until = untilEnum?.value,
    contentItem = (this as? IntensityStep.ContentIntensityStep)?.contentItem?.toDataItem(),
)

/**
 * Always rebuilds a plain step, so any content is dropped, and a null until stays null.
 */
fun RestoreColorApi.toColorDomain() =
    IntensityStep.PlainIntensityStep(
        id = id,
        intensity = intensity,
        duration = duration,
        untilEnum = until?.let(DurationType::fromValue),
    )


fun IntensityStep.ContentIntensityStep.toColorSetting() = StepColor2(contentItem, intensity)
