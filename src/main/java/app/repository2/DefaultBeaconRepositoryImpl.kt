/*
 * Supplies default bedtime and wake beacons for a device identified by MAC address. The bedtime
 * beacon comes straight from DeviceApi, and a failed call becomes null. The wake beacon is built
 * locally from the product's wake content choices, with fixed start time, days, intensity, volume
 * and durations. Only the wake path depends on ProductDataSource returning usable content.
 */
package app.repository2

import app.api.DeviceSnapshotSource
import app.api.ProductDataSource
import app.common.DaySchedule
import app.common.toRawValue
import app.common.PlaybackDuration
import app.remote2.DeviceApi
import app.remote2.getOrNull
import app.routine.Bedtime
import app.routine.BedtimeBeacon
import app.routine.StepColor2
import app.routine.StepSound2
import app.routine.WakeBeacon
import app.util.kotlin.localDateTimeAt
import co.vallenor.rest.domain.Product
import co.vallenor.rest.domain.model.ColorItem
import co.vallenor.rest.domain.model.SoundContent2

/**
 * Implementation of the beacon repository.
 */
class DefaultBeaconRepositoryImpl(
    private val defaultDataSource: DeviceApi,
    private val product: Product,
    private val superContentRepository: ProductDataSource
) : DeviceSnapshotSource {

    /**
     * Returns null instead of throwing when the default bedtime beacon fetch fails, because
     * getOrNull drops the error.
     */
    override suspend fun getDefaultBedtimeBeacon(macAddress: String): BedtimeBeacon? =
        defaultDataSource.getDefaultBedtimeBeacon("7iWwlUC5Xh4CQi33OyRdWh", macAddress).getOrNull()

    /**
     * The result is never null despite the nullable type. An empty choice list makes first() throw
     * NoSuchElementException, and missing content makes requireNotNull throw
     * IllegalArgumentException.
     */
    override suspend fun getDefaultWakeBeacon(macAddress: String): WakeBeacon? {
        // This single fetch feeds both the color step and the sound step below.
        val superContent = superContentRepository.getWakeBeaconContentChoices(product)

        // Use some arbitrary values to create a beacon
        val smartTimeData = Bedtime.TimeData(
            startTime = localDateTimeAt(7, 0),
            daysOfWeek = DaySchedule.everyDay()
        )
        // Always takes the first color choice. Its content is resolved by ID and must be a
        // ColorItem, and its intensity is built from 0.5f.
        val smartColorStep = StepColor2(
            content = requireNotNull(
                superContentRepository.getContentOfType(
                    superContent.colors.choices.first().id,
                    ColorItem::class
                )
            ),
            intensity = toRawValue(0.5f)
        )

        // Mirrors the color step: the first sound choice must resolve to SoundContent2, with
        // volume built from 0.3f.
        val smartSoundStep = StepSound2(
            content = requireNotNull(
                superContentRepository.getContentOfType(
                    superContent.sounds.choices.first().id,
                    SoundContent2::class
                )
            ),
            volume = toRawValue(0.3f)
        )

        // Arguments are positional, so their order must match WakeBeacon's constructor. The first
        // FiniteDuration is 30 * 60 = 1800 and the second is 60 * 60 = 3600.
        return WakeBeacon(
            0L,
            "Time-to-Rise",
            false,
            true,
            macAddress,
            smartTimeData,
            smartColorStep,
            null,
            PlaybackDuration.FiniteDuration(30 * 60),
            false,
            smartSoundStep,
            PlaybackDuration.FiniteDuration(60 * 60)
        )
    }

    companion object
}
