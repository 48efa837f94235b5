/*
 * Builds a fixed daily routine for the child's age group. `getSchedule` reads the age in months,
 * maps it to an `AgeGroup`, and sends control to one builder per group. Each builder's list starts
 * with a wake-up step, then has zero to four nap steps with fixed start times and durations, and
 * ends with a bedtime step. The shared helpers read the class's content ids, so `sleepSoundId` is
 * the sound for every nap and every sleep activity in all schedules.
 */
package com.lornerel.rest.personalizedschedule.domain

import co.vallenor.compose.util.resources.StringSource
import co.vallenor.rest.domain.model.ColorItem
import co.vallenor.rest.domain.model.ContentId
import co.vallenor.rest.domain.model.SoundContent2
import com.lornerel.rest.personalizedschedule.domain.ScheduleStep.ActivityStep
import com.lornerel.rest.personalizedschedule.domain.ScheduleStep.BedtimeStep
import com.lornerel.rest.personalizedschedule.domain.ScheduleStep.NapStep
import com.lornerel.rest.personalizedschedule.domain.ScheduleStep.WakeUpStep
import kotlinx.datetime.LocalTime
import scheduleresources.Strings
import kotlin.time.Duration
import kotlin.time.Duration.Companion.hours
import kotlin.time.Duration.Companion.minutes

class GetPersonalizedSchedule(private val getChildAgeInMonths: GetChildAgeInMonths) {
    /**
     * Fixed content ids that the builders choose from; changing one changes every schedule that
     * passes it.
     */
    private val sleepSoundId = ContentId.ContentfulContentId("SOUND_rec6Z6o3L2pwIarE1")
    private val windDownSoundId = ContentId.ContentfulContentId("58spqAiXFjQm6cxwR2Om3P")
    private val napSoundId = ContentId.ContentfulContentId("1ecVEHSFnZshdC84QJ0lts")
    private val channelSoundId = ContentId.ContentfulContentId("CHANNEL_recqZdUc3BKg6Acn2")
    private val windDownColorId = ContentId.ContentfulContentId("1bJuHFQCxb84emafllvaZV")
    private val colorId = ContentId.ContentfulContentId("COLOR_recZWBOSHL5UnqmZF")
    private val riseColorId = ContentId.ContentfulContentId("1vjUCylKxo8N0uprhcUlie")
    private val riseSoundId = ContentId.ContentfulContentId("68Plg9qzbd1TOFxBzaJiVa")
    private val fourMonthSoundId = ContentId.ContentfulContentId("1GENA6T0OUfmvNSJMIDLJh")
    private val bedtimeColorId = ContentId.ContentfulContentId("4jVKLR0Jot7x4nJiGgO5Or")

    suspend fun getSchedule(): PersonalizedSchedule {
        return when (AgeGroup.findGroup(getChildAgeInMonths.getAgeInMonths())) {
            // No schedule exists for `Newborn`, the same group for which
            // `GetAddScheduleBannerState` returns no banner, so a caller must not request a
            // schedule for that group.
            AgeGroup.Newborn -> throw UnsupportedOperationException("No schedule available for newborns")
            AgeGroup.FiveMonths -> buildFiveMonthSchedule()
            AgeGroup.FourMonths -> buildFourMonthSchedule()
            AgeGroup.SixToFourteenMonths -> buildSixToFourteenMonthSchedule()
            AgeGroup.Toddler -> buildToddlerSchedule()
            AgeGroup.ThreeYearsPlus -> buildThreeYearsSchedule()
        }
    }

    /**
     * The five-month plan has three naps: 9:00 for 90 min (ends 10:30), 12:30 for 90 min (ends
     * 14:00), and 15:30 for 30 min. Bedtime is 18:30, and sleep uses the default colour.
     */
    private fun buildFiveMonthSchedule(): PersonalizedSchedule {
        val now = PersonalizedSchedule(
            listOf(
                buildWakeUpStep(riseSoundId),

                buildNapStep("1st Nap", 90.minutes, LocalTime(9, 0)),
                buildNapStep("2nd Nap", 90.minutes, LocalTime(12, 30)),
                buildNapStep("3rd Nap", 30.minutes, LocalTime(15, 30)),

                buildBedtimeSteps(
                    time = LocalTime(18, 30),
                    sleepStepColorId = ColorItem.defaultContentId(),
                    windDownStepDuration = 30.minutes,
                    windDownStepSoundId = windDownSoundId,
                    windDownStepColorId = windDownColorId,
                )
            ),
            title = StringSource.resource(Strings.infantScheduleTitle),
            description = StringSource.resource(Strings.fiveMonthsScheduleDescription)
        )

        return now
    }

    /**
     * The four-month plan has four shorter naps: 8:30 and 11:15 for 75 min each, 14:00 for one
     * hour, and 16:30 for 30 min. Bedtime is 18:15, the earliest of all the plans.
     */
    private fun buildFourMonthSchedule(): PersonalizedSchedule {
        val now = PersonalizedSchedule(
            listOf(
                buildWakeUpStep(riseSoundId),

                buildNapStep("1st Nap", 75.minutes, LocalTime(8, 30)),
                buildNapStep("2nd Nap", 75.minutes, LocalTime(11, 15)),
                buildNapStep("3rd Nap", 1.hours, LocalTime(14, 0)),
                buildNapStep("4th Nap", 30.minutes, LocalTime(16, 30)),

                buildBedtimeSteps(
                    time = LocalTime(18, 15),
                    sleepStepColorId = fourMonthSoundId,
                    windDownStepDuration = 30.minutes,
                    windDownStepSoundId = windDownSoundId,
                    windDownStepColorId = windDownColorId,
                )
            ),
            title = StringSource.resource(Strings.infantScheduleTitle),
            description = StringSource.resource(Strings.fourMonthsScheduleDescription)
        )

        return now
    }

    /**
     * Children from six to fourteen months get two 90-minute naps, at 9:30 and 14:00. Bedtime is
     * 18:30, with the same wind-down as the five-month plan.
     */
    private fun buildSixToFourteenMonthSchedule(): PersonalizedSchedule {
        val now = PersonalizedSchedule(
            listOf(
                buildWakeUpStep(riseSoundId),

                buildNapStep("1st Nap", 90.minutes, LocalTime(9, 30)),
                buildNapStep("2nd Nap", 90.minutes, LocalTime(14, 0)),

                buildBedtimeSteps(
                    time = LocalTime(18, 30),
                    sleepStepColorId = ColorItem.defaultContentId(),
                    windDownStepDuration = 30.minutes,
                    windDownStepSoundId = windDownSoundId,
                    windDownStepColorId = windDownColorId,
                )
            ),
            title = StringSource.resource(Strings.olderChildScheduleTitle),
            description = StringSource.resource(Strings.sixToFourteenMonthsScheduleDescription)
        )

        return now
    }

    /**
     * The toddler plan has a single 150-minute nap from 12:00 to 14:30. Bedtime is 18:40, with a
     * shorter 20-minute wind-down that uses `napSoundId` and a bedtime colour for sleep.
     */
    private fun buildToddlerSchedule(): PersonalizedSchedule {
        val now = PersonalizedSchedule(
            listOf(
                buildWakeUpStep(riseColorId),

                buildNapStep("Nap", 150.minutes, LocalTime(12, 0)),

                buildBedtimeSteps(
                    time = LocalTime(18, 40),
                    sleepStepColorId = bedtimeColorId,
                    windDownStepDuration = 20.minutes,
                    windDownStepSoundId = napSoundId,
                    windDownStepColorId = windDownColorId,
                )
            ),
            title = StringSource.resource(Strings.olderChildScheduleTitle),
            description = StringSource.resource(Strings.toddlerScheduleDescription)
        )

        return now
    }

    /**
     * From three years on, there are no nap steps, only wake-up and bedtime. Bedtime is 18:45,
     * with a 13-minute wind-down that uses `channelSoundId` and `colorId`.
     */
    private fun buildThreeYearsSchedule(): PersonalizedSchedule {
        val now = PersonalizedSchedule(
            listOf(
                buildWakeUpStep(riseColorId),

                buildBedtimeSteps(
                    time = LocalTime(18, 45),
                    sleepStepColorId = bedtimeColorId,
                    windDownStepDuration = 13.minutes,
                    windDownStepSoundId = channelSoundId,
                    windDownStepColorId = colorId,
                )
            ),
            title = StringSource.resource(Strings.olderChildScheduleTitle),
            description = StringSource.resource(Strings.threeYearsPlusScheduleDescription)
        )

        return now
    }

    /**
     * Every nap shares `sleepSoundId`, the default colour, brightness 0.45 and full volume; only
     * the name, length and start time vary. The name also serves as the step's label.
     */
    private fun buildNapStep(name: String, duration: Duration, time: LocalTime): NapStep {
        val now = NapStep(
            ActivityStep(
                name = name,
                sound = sleepSoundId,
                color = ColorItem.defaultContentId(),
                brightness = .45f,
                volume = 1.0f,
                duration = duration
            ),
            time = time,
            label = name
        )

        return now
    }

    /**
     * Unlike the other helpers, this one is public. Wind-down runs at brightness 0.5 and volume
     * 0.45 for the given duration, then leads into a sleep activity.
     */
    fun buildBedtimeSteps(
        time: LocalTime,
        sleepStepColorId: ContentId.ContentfulContentId,
        windDownStepDuration: Duration,
        windDownStepSoundId: ContentId.ContentfulContentId,
        windDownStepColorId: ContentId.ContentfulContentId,
    ): BedtimeStep {
        // Sleep lasts `Duration.INFINITE`, so it has no fixed end, unlike wind-down and the naps.
        // Only its colour varies per schedule; its sound is always `sleepSoundId`.
        return BedtimeStep(
            windDown = ActivityStep(
                name = "Bedtime Wind Down",
                sound = windDownStepSoundId,
                color = windDownStepColorId,
                brightness = .5f,
                volume = .45f,
                duration = windDownStepDuration
            ),
            sleep = ActivityStep(
                name = "Sleep",
                sound = sleepSoundId,
                color = sleepStepColorId,
                brightness = .45f,
                volume = 0.6f,
                duration = Duration.INFINITE
            ),
            time = time
        )
    }

    /**
     * The wake-up activity always lasts one hour, with the default sound, full brightness and
     * volume 0.55; only its colour comes from the caller.
     */
    private fun buildWakeUpStep(colorId: ContentId.ContentfulContentId): WakeUpStep {
        val now = WakeUpStep(
            ActivityStep(
                name = "Time to Rise",
                sound = SoundContent2.defaultContentId(),
                color = colorId,
                brightness = 1f,
                volume = .55f,
                duration = 1.hours
            )
        )

        return now
    }
}
