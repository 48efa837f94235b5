/*
 * Turns a PlaybackDuration into a Parcel and back. write and create must keep the same int order,
 * or a parcel written by one misreads in the other.
 */
package com.lornerel.rest.base.parcelers

import android.os.Parcel
import app.common.PlaybackDuration
import kotlinx.parcelize.Parceler

/**
 * Writes the [DurationType] value first, then the seconds for a finite duration only.
 */
object DurationParceler : Parceler<PlaybackDuration> {

    /**
     * The tag is read before any seconds, because only a finite duration has a second int after
     * it.
     */
    override fun create(parcel: Parcel): PlaybackDuration =
        when (DurationType.from(parcel.readInt())) {
            // FiniteDuration(90) writes its tag and then 90, and reads back here as
            // FiniteDuration(90).
            DurationType.Finite -> PlaybackDuration.FiniteDuration(parcel.readInt())
            DurationType.TrackEnd -> PlaybackDuration.TrackEndDuration
            DurationType.Indefinite -> PlaybackDuration.IndefiniteDuration
        }

    override fun PlaybackDuration.write(parcel: Parcel, flags: Int) {
        when (this) {
            is PlaybackDuration.FiniteDuration -> {
                parcel.writeInt(DurationType.Finite.numericFixedValue)
                parcel.writeInt(seconds)
            }
            // TrackEnd and Indefinite write only their tag, so create reads one int for them.
            PlaybackDuration.TrackEndDuration -> parcel.writeInt(DurationType.TrackEnd.numericFixedValue)
            PlaybackDuration.IndefiniteDuration -> parcel.writeInt(DurationType.Indefinite.numericFixedValue)
        }
    }
}
