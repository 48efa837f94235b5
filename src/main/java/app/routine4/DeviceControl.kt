/*
 * Suspending device commands to set volume and brightness, to schedule a sound with optional light
 * settings, and to stop.
 */
package app.routine4

import app.common.RGBColor
import app.routine.DurationType

interface DeviceControl {
    suspend fun setVolume(volume: Int)

    suspend fun setBrightness(brightness: Int)

    suspend fun scheduleSound(
        soundContentId: Long?,
        parentSoundContentId: Long?,
        soundUrl: String?,
        volume: Int?,
        until: DurationType?,
        duration: Int?,
        colorContentId: Long?,
        white: UShort?,
        rgbColor: RGBColor?,
        intensity: Int?,
        awaitMatching: Boolean
    ): Boolean

    /**
     * This default body always throws, so any implementer that does not override it rejects the
     * call.
     */
    suspend fun playObvaLor(routineId: Long, step: Int) {
        throw UnsupportedOperationException("Cannot support play ObvaLor")
    }

    suspend fun stop()
}
