/*
 * Builds the default sticky alarm for a device and refreshes its sound and sunrise color from
 * repository content. The base alarm comes from RHBPreferences when one is stored, otherwise from
 * the hard-coded companion defaults. Each of its two content ids is then looked up, and the alarm
 * is returned with the updated sound and color.
 */
package com.lornerel.rest.domain.usecase.restore

import com.lornerel.lib.domain.entity.content.rgbColor
import com.lornerel.lib.domain.model.data.Alarm
import com.lornerel.lib.domain.model.data.Color
import com.lornerel.lib.domain.model.data.Sound
import com.lornerel.lib.domain.model.data.getIntensityByPercentage
import com.lornerel.lib.domain.model.data.getVolumeByPercentage
import com.lornerel.lib.domain.repository.ContentRepository
import com.lornerel.lib.util.Days
import com.lornerel.rest.storage.RHBPreferences
import com.lornerel.rest.storage.toDomain
import com.lornerel.rest.util.nearestDate
import java.time.LocalTime
import java.util.concurrent.TimeUnit

class GetStickyDefaultAlarm(
    private val rhbPreferences: RHBPreferences,
    private val contentRepository: ContentRepository
) {

    /**
     * disableStickyAlarmSunrise only affects a stored alarm, because the hard-coded default always
     * has sunrise enabled.
     */
    suspend operator fun invoke(macAddress: String?, disableStickyAlarmSunrise: Boolean = false): Alarm {
        val defaultAlarm = fetchStickyAlarmDefault(disableStickyAlarmSunrise) ?: createDefaultAlarm(macAddress)
        val content = contentRepository.fetchContentBySuspend(defaultAlarm.alarmSound.id)
        val sound = defaultAlarm.alarmSound.run {
            // Fields are copied only when the fetched item's id differs from the cached one. A
            // null fetch with a cached item still counts as different, but each field then keeps
            // its current value. setOrResetContentItem receives the fetch result in every case.
            if (content?.id != contentItem?.id) {
                copy(
                    url = content?.soundUrl ?: url,
                    duration = content?.duration ?: duration,
                    until = content?.until ?: until
                )
            } else {
                this
            }
        }.setOrResetContentItem(content)

        val colorContent = contentRepository.fetchContentBySuspend(defaultAlarm.sunriseColor.id)
        val color = defaultAlarm.sunriseColor.run {
            // Custom colors keep their own values, yet their looked-up content is still passed to
            // setOrResetContentItem.
            if (!isCustomColor() && colorContent?.id != contentItem?.id) {
                copy(
                    duration = colorContent?.duration ?: duration,
                    color = colorContent?.rgbColor?.value ?: color,
                    white = colorContent?.white ?: white,
                    until = colorContent?.until ?: until
                )
            } else {
                this
            }
        }.setOrResetContentItem(colorContent)

        return defaultAlarm.copy(
            sunriseColor = color,
            alarmSound = sound
        )
    }

    private fun fetchStickyAlarmDefault(disableStickyAlarmSunrise: Boolean): Alarm? {
        return rhbPreferences.defaultStickyAlarm?.toDomain()?.run {
            if (disableStickyAlarmSunrise) copy(sunriseEnabled = false) else this
        }
    }

    /**
     * The sound and color built here carry only an id with a volume, or a duration and intensity.
     * invoke may then fill in the remaining fields from the looked-up content.
     */
    private fun createDefaultAlarm(macAddress: String?): Alarm {
        val sound = Sound(id = alarmDefaultSoundId, volume = alarmDefaultVolume)
        val sunriseColor = Color(
            id = alarmDefaultColorId,
            duration = alarmDefaultColorDuration,
            intensity = alarmDefaultIntensity
        )
        return Alarm(
            0L,
            "Alarm",
            false,
            false,
            sunriseColor = sunriseColor,
            alarmSound = sound,
            sunriseEnabled = true,
            macAddress = macAddress.orEmpty(),
            startTime = alarmDefaultStartTime,
            daysOfWeek = Days.getWeekDaysOnly()
        )
    }

    companion object {
        private const val alarmDefaultSoundId = 10028L
        private const val alarmDefaultColorId = 38L
        /**
         * 30 minutes gives 1800 seconds. Like the other lazy values, it is computed once on first
         * use.
         */
        private val alarmDefaultColorDuration by lazy { TimeUnit.MINUTES.toSeconds(30).toInt() }
        private val alarmDefaultIntensity by lazy { getIntensityByPercentage(0.5f) }
        private val alarmDefaultVolume by lazy { getVolumeByPercentage(0.25f) }
        /**
         * The date is computed on every access, so it is always the next upcoming occurrence.
         */
        private val alarmDefaultStartTime get() = LocalTime.of(7, 0).nearestDate()
    }
}
