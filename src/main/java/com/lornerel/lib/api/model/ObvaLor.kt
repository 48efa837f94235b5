package com.lornerel.lib.api.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import java.time.LocalDateTime
import com.lornerel.lib.domain.model.data.Alarm
import com.lornerel.lib.domain.model.data.BedtimeRoutine
import com.lornerel.lib.domain.model.data.Color as DomainColor
import com.lornerel.lib.domain.model.data.Favorite
import com.lornerel.lib.domain.model.data.Program
import com.lornerel.lib.domain.model.data.ObvaLor as DomainObvaLor
import com.lornerel.lib.domain.model.data.ObvaLorType
import com.lornerel.lib.domain.model.data.StepType
import com.lornerel.lib.domain.model.data.Until
import com.lornerel.lib.domain.model.data.getIntensityByPercentage
import com.lornerel.lib.util.Days
import java.util.concurrent.TimeUnit

/**
 * Wire form shared by every entry kind; the JSON key sleepScene fills isSleepScene, and the
 * nullable time, day and order fields are read only for some kinds.
 */
@JsonClass(generateAdapter = true)
data class ObvaLor(
    @Json(name = "id") val id: Long,
    @Json(name = "name") val name: String,
    @Json(name = "active") val active: Boolean,
    @Json(name = "enabled") val enabled: Boolean,
    @Json(name = "steps") val steps: List<Step>,
    @Json(name = "type") val type: String,
    @Json(name = "macAddress") val macAddress: String,
    @Json(name = "followBySleepScene") val followBySleepScene: Boolean = false,
    @Json(name = "sleepScene") val isSleepScene: Boolean,
    @Json(name = "endTime") val endTime: LocalDateTime? = null,
    @Json(name = "startTime") val startTime: LocalDateTime? = null,
    @Json(name = "daysOfWeek") val daysOfWeek: Int? = null,
    @Json(name = "displayOrder") val displayOrder: Int? = null
)

/**
 * Sunrise an alarm gets when its steps carry none: 30 minutes, so 1800 seconds, at the intensity
 * for 0.5; lazy, so it is built once on first use.
 */
private val defaultSunriseColor: DomainColor by lazy {
    DomainColor(
        id = 38L,
        duration = TimeUnit.MINUTES.toSeconds(30L).toInt(),
        intensity = getIntensityByPercentage(0.5f)
    )
}

private val alarmStepColor: Color by lazy {
    Color(9998L, Until.INDEFINITE.value)
}

/**
 * Sound attached to the sunrise step by buildSteps, lasting until the INDEFINITE value.
 */
private val alarmSunriseSound: Sound by lazy {
    Sound(19998L, 0, "https://assets.example/content/sounds/noSound.wav", Until.INDEFINITE.value)
}

/**
 * Throws NotImplementedError for an unknown type, and IllegalArgumentException when a program or
 * alarm has no startTime; a missing displayOrder becomes 0 and missing daysOfWeek becomes Days(0).
 */
internal fun ObvaLor.toDomain(): DomainObvaLor {
    return when (ObvaLorType.fromType(type)) {
        ObvaLorType.FAVORITE -> Favorite(
            id = id,
            name = name,
            steps = steps.map(Step::toDomain),
            active = active,
            enabled = enabled,
            displayOrder = displayOrder ?: 0,
            macAddress = macAddress,
            followBySleepScene = followBySleepScene,
            isSleepScene = isSleepScene
        )
        ObvaLorType.PROGRAM -> Program(
            id = id,
            name = name,
            active = active,
            enabled = enabled,
            steps = steps.map(Step::toDomain),
            displayOrder = displayOrder ?: 0,
            macAddress = macAddress,
            followBySleepScene = followBySleepScene,
            daysOfWeek = Days(daysOfWeek ?: 0),
            startTime = requireNotNull(startTime) { "Null startDate" },
            endTime = endTime
        )
        ObvaLorType.ROUTINE -> BedtimeRoutine(
            id = id,
            name = name,
            active = active,
            enabled = enabled,
            steps = steps.map(Step::toDomain),
            displayOrder = displayOrder ?: 0,
            macAddress = macAddress
        )
        ObvaLorType.ALARM -> {
            val steps = steps.map(Step::toDomain)
            // A sunrise is read only from the first of two or more steps, matching what buildSteps
            // writes; a single step is just the alarm sound, and a no-color first step also means
            // no sunrise.
            val startSunriseColor = if (steps.size > 1) {
                steps.first().color?.takeIf { it.isNoColor().not() }
            } else {
                null
            }
            // Example: startTime 23:50 with a 1800-second sunrise resolves to 00:20 on the next
            // day.
            val resolvedStartTime = requireNotNull(startTime) { "Null startDate" }
                // the alarm itself starts once the sunrise duration has passed
                .let { date -> startSunriseColor?.takeIf { it.duration > 0 }?.let { date.plusSeconds(it.duration.toLong()) } ?: date }
            val days = Days(daysOfWeek ?: 0)
            // moving past the sunrise may push the alarm into the next day
            if (startTime?.toLocalDate() != resolvedStartTime.toLocalDate()) {
                // In that example the dates differ, so the day set is shifted later; with no
                // sunrise or a zero duration the time is unchanged and nothing shifts.
                days.shiftLater()
            }
            // steps.last() throws NoSuchElementException on an empty step list; sunriseEnabled is
            // true exactly when a usable first-step color was found, otherwise the default sunrise
            // fills the field.
            Alarm(
                id = id,
                name = name,
                active = active,
                enabled = enabled,
                sunriseEnabled = startSunriseColor != null,
                sunriseColor = startSunriseColor ?: defaultSunriseColor,
                alarmSound = steps.last().sound,
                macAddress = macAddress,
                startTime = resolvedStartTime,
                daysOfWeek = days
            )
        }
        ObvaLorType.UNKNOWN -> throw NotImplementedError(
            "An operation is not implemented: " +
                    "Unsupported routine types for now"
        )
    }
}

internal fun DomainObvaLor.toAPI(): ObvaLor {
    return when (this) {
        is Favorite -> ObvaLor(
            id = id,
            name = name,
            active = active,
            enabled = enabled,
            steps = steps.map { it.toAPI() },
            type = ObvaLorType.FAVORITE.value,
            macAddress = macAddress,
            followBySleepScene = followBySleepScene,
            isSleepScene = isSleepScene,
            endTime = null,
            startTime = null,
            daysOfWeek = null,
            displayOrder = displayOrder
        )
        is Program -> ObvaLor(
            id = id,
            name = name,
            active = active,
            enabled = enabled,
            steps = steps.map { it.toAPI() },
            type = ObvaLorType.PROGRAM.value,
            macAddress = macAddress,
            followBySleepScene = followBySleepScene,
            isSleepScene = isSleepScene,
            endTime = endTime,
            startTime = startTime,
            daysOfWeek = daysOfWeek.toInt(),
            displayOrder = displayOrder
        )
        is Alarm -> {
            // the device expects the start of the sunrise, which comes before the alarm itself
            val time = if (sunriseEnabled && sunriseColor.duration > 0) {
                // Example: an alarm at 00:20 with a 1800-second sunrise is sent as 23:50 on the
                // previous day.
                startTime.minusSeconds(sunriseColor.duration.toLong())
            } else {
                startTime
            }
            val days = Days(daysOfWeek.toInt())
            if (startTime.toLocalDate() != time.toLocalDate()) {
                days.shiftEarlier()
            }
            ObvaLor(
                id = id,
                name = name,
                active = active,
                enabled = enabled,
                steps = buildSteps(),
                type = ObvaLorType.ALARM.value,
                macAddress = macAddress,
                isSleepScene = isSleepScene,
                endTime = endTime,
                startTime = time,
                daysOfWeek = days.toInt(),
                displayOrder = displayOrder
            )
        }
        is BedtimeRoutine -> ObvaLor(
            id = id,
            name = name,
            active = active,
            enabled = enabled,
            steps = steps.map { it.toAPI() },
            type = ObvaLorType.ROUTINE.value,
            macAddress = macAddress,
            isSleepScene = isSleepScene,
            endTime = null,
            startTime = null,
            daysOfWeek = null,
            displayOrder = displayOrder
        )
    }
}

private fun Alarm.buildSteps(): List<Step> = buildList(2) {
    if (sunriseColor.takeIf { !it.isNoColor() && sunriseEnabled } != null) {
        add(Step(StepType.BASIC.value, "Sunrise", sunriseColor.toAPI(), alarmSunriseSound, true))
    }
    add(Step(StepType.BASIC.value, "alarm sound", alarmStepColor, alarmSound.toAPI(), true))
}
