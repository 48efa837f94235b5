/*
 * Holds each editable routine setting as a small immutable value under one sealed interface, so a
 * `when` over RoutineField can cover every variant. Each variant writes its properties to a Parcel
 * in a fixed order, and its companion CREATOR reads them back in that same order, so the two must
 * always be changed together. Booleans travel as ints, and lists travel as a length followed by
 * their items. The two colour variants share SelectedColor, which exposes a ContentId; the custom
 * variant reports a fixed id and carries its own RGB fractions.
 */
package com.lornerel.rest.feature.remote.viewModel

import android.os.Parcel
import android.os.Parcelable
import co.vallenor.rest.domain.model.ColorItem
import co.vallenor.rest.domain.model.ContentId
import app.common.RGBColor
import zentanix.ContentIdParceler
import kotlinx.datetime.LocalTime
import app.util.kotlin.localTimeOf

/**
 * The editable fields of a routine, each one parcelable on its own.
 */
sealed interface RoutineField : Parcelable {

    /**
     * Holds whether the routine runs on a schedule.
     */
    data class Scheduled(
        val enabled: Boolean
    ) : RoutineField, Parcelable {

        companion object {
            @Suppress("unused")
            @JvmField
            val CREATOR: Parcelable.Creator<Scheduled> = ScheduledCreator()
        }

        /**
         * Zero means the parcelled contents hold no file descriptors, which is true of every
         * variant here.
         */
        override fun describeContents(): Int = 0

        override fun writeToParcel(parcel: Parcel, flags: Int) {
            // True is written as 1 and false as 0; the creator reads any nonzero int as true, so a
            // stray value such as 2 still becomes true.
            parcel.writeInt(if (enabled) 1 else 0)
        }

        class ScheduledCreator : Parcelable.Creator<Scheduled> {

            /**
             * Reads the single int that writeToParcel wrote, turning it back into the flag.
             */
            override fun createFromParcel(parcel: Parcel): Scheduled = Scheduled(
                enabled = parcel.readInt() != 0
            )

            /**
             * Returns an array of the requested size filled with nulls, as the Parcelable.Creator
             * contract expects.
             */
            override fun newArray(size: Int): Array<Scheduled?> = arrayOfNulls(size)
        }
    }

    data class SelectedSound(
        val id: ContentId
    ) : RoutineField, Parcelable {

        companion object {
            @Suppress("unused")
            @JvmField
            val CREATOR: Parcelable.Creator<SelectedSound> = SelectedSoundCreator()
        }

        override fun describeContents(): Int = 0

        override fun writeToParcel(parcel: Parcel, flags: Int) {
            // The with block brings ContentIdParceler's write extension into scope for the id; the
            // creator must decode it with ContentIdParceler.create so the layout matches.
            with(ContentIdParceler) { id.write(parcel, flags) }
        }

        class SelectedSoundCreator : Parcelable.Creator<SelectedSound> {

            override fun createFromParcel(parcel: Parcel): SelectedSound = SelectedSound(
                id = ContentIdParceler.create(parcel)
            )

            override fun newArray(size: Int): Array<SelectedSound?> = arrayOfNulls(size)
        }
    }

    data class SelectedVolume(
        val volume: Int
    ) : RoutineField, Parcelable {

        companion object {
            @Suppress("unused")
            @JvmField
            val CREATOR: Parcelable.Creator<SelectedVolume> = SelectedVolumeCreator()
        }

        override fun describeContents(): Int = 0

        override fun writeToParcel(parcel: Parcel, flags: Int) {
            // The volume is written as a raw int with no range check, so any Int value survives
            // the round trip unchanged.
            parcel.writeInt(volume)
        }

        class SelectedVolumeCreator : Parcelable.Creator<SelectedVolume> {

            override fun createFromParcel(parcel: Parcel): SelectedVolume = SelectedVolume(
                volume = parcel.readInt()
            )

            override fun newArray(size: Int): Array<SelectedVolume?> = arrayOfNulls(size)
        }
    }

    data class SelectedBrightness(
        val brightness: Int
    ) : RoutineField, Parcelable {

        companion object {
            @Suppress("unused")
            @JvmField
            val CREATOR: Parcelable.Creator<SelectedBrightness> = SelectedBrightnessCreator()
        }

        override fun describeContents(): Int = 0

        override fun writeToParcel(parcel: Parcel, flags: Int) {
            // The brightness is written as-is with no clamping; its valid range is left to the
            // code that builds this value.
            parcel.writeInt(brightness)
        }

        class SelectedBrightnessCreator : Parcelable.Creator<SelectedBrightness> {

            override fun createFromParcel(parcel: Parcel): SelectedBrightness = SelectedBrightness(
                brightness = parcel.readInt()
            )

            override fun newArray(size: Int): Array<SelectedBrightness?> = arrayOfNulls(size)
        }
    }

    data class FollowByBedtimeFavorite(
        val value: Boolean
    ) : RoutineField, Parcelable {

        companion object {
            @Suppress("unused")
            @JvmField
            val CREATOR: Parcelable.Creator<FollowByBedtimeFavorite> = FollowByBedtimeFavoriteCreator()
        }

        override fun describeContents(): Int = 0

        override fun writeToParcel(parcel: Parcel, flags: Int) {
            // Same 1/0 boolean encoding as Scheduled, read back as nonzero equals true.
            parcel.writeInt(if (value) 1 else 0)
        }

        class FollowByBedtimeFavoriteCreator : Parcelable.Creator<FollowByBedtimeFavorite> {

            override fun createFromParcel(parcel: Parcel): FollowByBedtimeFavorite =
                FollowByBedtimeFavorite(
                    value = parcel.readInt() != 0
                )

            override fun newArray(size: Int): Array<FollowByBedtimeFavorite?> = arrayOfNulls(size)
        }
    }

    data class ScheduleIsRequired(
        val value: Boolean
    ) : RoutineField, Parcelable {

        companion object {
            @Suppress("unused")
            @JvmField
            val CREATOR: Parcelable.Creator<ScheduleIsRequired> = ScheduleIsRequiredCreator()
        }

        override fun describeContents(): Int = 0

        override fun writeToParcel(parcel: Parcel, flags: Int) {
            // Encoded as a single int flag, 1 for true and 0 for false.
            parcel.writeInt(if (value) 1 else 0)
        }

        class ScheduleIsRequiredCreator : Parcelable.Creator<ScheduleIsRequired> {

            override fun createFromParcel(parcel: Parcel): ScheduleIsRequired =
                ScheduleIsRequired(
                    value = parcel.readInt() != 0
                )

            override fun newArray(size: Int): Array<ScheduleIsRequired?> = arrayOfNulls(size)
        }
    }

    /**
     * Holds one boolean per day. The list length is not fixed here, and the parcel stores whatever
     * size is given.
     */
    data class Repeat(
        val daysOfWeek: List<Boolean>
    ) : RoutineField, Parcelable {

        companion object {
            @Suppress("unused")
            @JvmField
            val CREATOR: Parcelable.Creator<Repeat> = RepeatCreator()
        }

        override fun describeContents(): Int = 0

        override fun writeToParcel(parcel: Parcel, flags: Int) {
            // The size goes first so the creator knows how many flags to read; for example, [true,
            // false, true] is written as 3, 1, 0, 1.
            parcel.writeInt(daysOfWeek.size)
            daysOfWeek.forEach {
                parcel.writeInt(if (it) 1 else 0)
            }
        }

        class RepeatCreator : Parcelable.Creator<Repeat> {

            /**
             * Reads the count, presizes the list to it, and then reads that many flags. An empty
             * list is written as a lone 0 and comes back empty.
             */
            override fun createFromParcel(parcel: Parcel): Repeat = Repeat(
                daysOfWeek = parcel.readInt().let { size ->
                    ArrayList<Boolean>(size).apply {
                        repeat(times = size) {
                            add(element = parcel.readInt() != 0)
                        }
                    }
                }
            )

            override fun newArray(size: Int): Array<Repeat?> = arrayOfNulls(size)
        }
    }

    data class RoutineStartTime(
        val hourOfDay: Int,
        val minuteOfHour: Int
    ) : RoutineField, Parcelable {

        companion object {
            @Suppress("unused")
            @JvmField
            val CREATOR: Parcelable.Creator<RoutineStartTime> = RoutineStartTimeCreator()
        }

        /**
         * Passes the stored hour and minute to localTimeOf to build a LocalTime; neither field is
         * range-checked in this class.
         */
        fun toTimeOfDay(): LocalTime = localTimeOf(
            hour = hourOfDay,
            minute = minuteOfHour
        )

        override fun describeContents(): Int = 0

        override fun writeToParcel(parcel: Parcel, flags: Int) {
            // Hour is written before minute, and the creator reads them in that same order;
            // swapping either side would turn 22:05 into 05:22.
            parcel.writeInt(hourOfDay)
            parcel.writeInt(minuteOfHour)
        }

        class RoutineStartTimeCreator : Parcelable.Creator<RoutineStartTime> {

            override fun createFromParcel(parcel: Parcel): RoutineStartTime = RoutineStartTime(
                hourOfDay = parcel.readInt(),
                minuteOfHour = parcel.readInt()
            )

            override fun newArray(size: Int): Array<RoutineStartTime?> = arrayOfNulls(size)
        }
    }

    /**
     * A flag carried as a single int, in the same way as the other boolean variants.
     */
    data class IsOnTouchRing(
        val value: Boolean
    ) : RoutineField, Parcelable {

        companion object {
            @Suppress("unused")
            @JvmField
            val CREATOR: Parcelable.Creator<IsOnTouchRing> = IsOnTouchRingCreator()
        }

        override fun describeContents(): Int = 0

        override fun writeToParcel(parcel: Parcel, flags: Int) {
            parcel.writeInt(if (value) 1 else 0)
        }

        class IsOnTouchRingCreator : Parcelable.Creator<IsOnTouchRing> {

            override fun createFromParcel(parcel: Parcel): IsOnTouchRing = IsOnTouchRing(
                value = parcel.readInt() != 0
            )

            override fun newArray(size: Int): Array<IsOnTouchRing?> = arrayOfNulls(size)
        }
    }

    /**
     * Groups the two ways of picking a colour so callers can read an id without knowing which kind
     * was chosen.
     */
    sealed interface SelectedColor : RoutineField {

        val id: ContentId
    }

    data class SelectedCustomColor(
        val red: Float,
        val green: Float,
        val blue: Float
    ) : SelectedColor, Parcelable {

        /**
         * Copies the fraction components out of an RGBColor, so toRgbColor can rebuild an equal
         * colour from them.
         */
        constructor(
            color: RGBColor
        ) : this(
            red = color.redFraction,
            green = color.greenFraction,
            blue = color.blueFraction
        )

        /**
         * A computed getter rather than a stored property, so it is never parcelled; every
         * instance returns CUSTOM_COLOR_ID whatever its components are.
         */
        override val id: ContentId
            get() = ColorItem.CUSTOM_COLOR_ID

        companion object {
            @Suppress("unused")
            @JvmField
            val CREATOR: Parcelable.Creator<SelectedCustomColor> = SelectedCustomColorCreator()
        }

        /**
         * The inverse of the secondary constructor, mapping red, green and blue back onto the
         * fraction parameters.
         */
        fun toRgbColor() = RGBColor(
            redFraction = red,
            greenFraction = green,
            blueFraction = blue
        )

        override fun describeContents(): Int = 0

        override fun writeToParcel(parcel: Parcel, flags: Int) {
            // Writes three floats in red, green, blue order, matching the order in which the
            // creator reads them.
            parcel.writeFloat(red)
            parcel.writeFloat(green)
            parcel.writeFloat(blue)
        }

        class SelectedCustomColorCreator : Parcelable.Creator<SelectedCustomColor> {

            override fun createFromParcel(parcel: Parcel): SelectedCustomColor = SelectedCustomColor(
                red = parcel.readFloat(),
                green = parcel.readFloat(),
                blue = parcel.readFloat()
            )

            override fun newArray(size: Int): Array<SelectedCustomColor?> = arrayOfNulls(size)
        }
    }

    /**
     * Selects a colour by its content id alone, with no RGB values stored here.
     */
    data class SelectedColorContent(
        override val id: ContentId
    ) : SelectedColor, Parcelable {

        companion object {
            @Suppress("unused")
            @JvmField
            val CREATOR: Parcelable.Creator<SelectedColorContent> = SelectedColorContentCreator()
        }

        override fun describeContents(): Int = 0

        override fun writeToParcel(parcel: Parcel, flags: Int) {
            // Uses the same ContentIdParceler encoding as SelectedSound, so both ids share one
            // parcel layout.
            with(ContentIdParceler) { id.write(parcel, flags) }
        }

        class SelectedColorContentCreator : Parcelable.Creator<SelectedColorContent> {

            override fun createFromParcel(parcel: Parcel): SelectedColorContent =
                SelectedColorContent(
                    id = ContentIdParceler.create(parcel)
                )

            override fun newArray(size: Int): Array<SelectedColorContent?> = arrayOfNulls(size)
        }
    }
}
