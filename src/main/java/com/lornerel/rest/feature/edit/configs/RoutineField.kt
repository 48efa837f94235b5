/*
 * Holds the individual settings of a routine being edited, each as its own value type that
 * kotlinx.serialization can serialize and that writes itself to an Android Parcel by hand. Every
 * subtype writes its fields in a fixed order in writeToParcel, and its CREATOR reads them back in
 * that same order, so the two sides must change together. Booleans are stored as the ints 1 and 0.
 * Durations and content ids are passed to separate parceler objects. The two color choices share
 * the SelectedColor interface, which exposes an id for either one.
 */
package com.lornerel.rest.feature.edit.configs

import android.os.Parcel
import android.os.Parcelable
import app.common.RGBColor
import app.common.PlaybackDuration
import co.vallenor.rest.domain.model.ColorItem
import co.vallenor.rest.domain.model.ContentId
import app.util.kotlin.localTimeOf
import com.lornerel.rest.base.parcelers.DurationParceler
import zentanix.ContentIdParceler
import kotlinx.datetime.LocalTime
import kotlinx.serialization.Serializable

@Serializable
sealed interface RoutineField : Parcelable {

    @Serializable
    data class SelectedDuration(val duration: PlaybackDuration) : RoutineField {
        override fun writeToParcel(dest: Parcel, flags: Int) {
            // with(DurationParceler) brings that object's write extension into scope. CREATOR
            // reads the value back with DurationParceler.create, so the two calls must keep one
            // encoding.
            with(DurationParceler) { duration.write(dest, flags) }
        }

        /**
         * Returning 0 tells Android the parcel carries no file descriptors. Every subtype here
         * does the same.
         */
        override fun describeContents(): Int {
            return 0
        }

        /**
         * Naming the companion CREATOR gives the static CREATOR field that Android looks up to
         * rebuild a Parcelable.
         */
        companion object CREATOR : Parcelable.Creator<SelectedDuration> {
            override fun createFromParcel(parcel: Parcel): SelectedDuration {
                return SelectedDuration(DurationParceler.create(parcel))
            }

            override fun newArray(size: Int): Array<SelectedDuration?> {
                return arrayOfNulls(size)
            }
        }
    }

    @Serializable
    data class IsOnTouchRing(val value: Boolean) : RoutineField {
        override fun writeToParcel(dest: Parcel, flags: Int) {
            // true is written as 1 and false as 0.
            dest.writeInt(if (value) 1 else 0)
        }

        override fun describeContents(): Int {
            return 0
        }

        companion object CREATOR : Parcelable.Creator<IsOnTouchRing> {
            override fun createFromParcel(parcel: Parcel): IsOnTouchRing {
                // Any nonzero int reads as true, so only an exact 0 gives false.
                return IsOnTouchRing(parcel.readInt() != 0)
            }

            override fun newArray(size: Int): Array<IsOnTouchRing?> {
                return arrayOfNulls(size)
            }
        }
    }

    @Serializable
    data class SelectedBrightness(val brightness: Int) : RoutineField {
        override fun writeToParcel(dest: Parcel, flags: Int) {
            // The value is written unchanged, and this class does not check its range.
            dest.writeInt(brightness)
        }

        override fun describeContents(): Int {
            return 0
        }

        companion object CREATOR : Parcelable.Creator<SelectedBrightness> {
            override fun createFromParcel(parcel: Parcel): SelectedBrightness {
                return SelectedBrightness(parcel.readInt())
            }

            override fun newArray(size: Int): Array<SelectedBrightness?> {
                return arrayOfNulls(size)
            }
        }
    }

    @Serializable
    data class RoutineStartTime(val hourOfDay: Int, val minuteOfHour: Int) : RoutineField {
        override fun writeToParcel(dest: Parcel, flags: Int) {
            // Hour is written before minute. createFromParcel depends on that order.
            dest.writeInt(hourOfDay)
            dest.writeInt(minuteOfHour)
        }

        override fun describeContents(): Int {
            return 0
        }

        /**
         * Computed from the two fields through localTimeOf on every access. This class does not
         * validate the hour or minute before that call.
         */
        val localTime: LocalTime
            get() {
                return localTimeOf(hourOfDay, minuteOfHour)
            }

        companion object CREATOR : Parcelable.Creator<RoutineStartTime> {
            override fun createFromParcel(parcel: Parcel): RoutineStartTime {
                // Kotlin evaluates arguments from left to right, so the first readInt fills
                // hourOfDay and the second fills minuteOfHour. Writing or reading in a different
                // order would swap them.
                return RoutineStartTime(parcel.readInt(), parcel.readInt())
            }

            override fun newArray(size: Int): Array<RoutineStartTime?> {
                return arrayOfNulls(size)
            }
        }
    }

    @Serializable
    data class SelectedVolume(val volume: Int) : RoutineField {
        override fun writeToParcel(dest: Parcel, flags: Int) {
            // The volume is written as a raw int, with no range check here.
            dest.writeInt(volume)
        }

        override fun describeContents(): Int {
            return 0
        }

        companion object CREATOR : Parcelable.Creator<SelectedVolume> {
            override fun createFromParcel(parcel: Parcel): SelectedVolume {
                return SelectedVolume(parcel.readInt())
            }

            override fun newArray(size: Int): Array<SelectedVolume?> {
                return arrayOfNulls(size)
            }
        }
    }

    @Serializable
    data class SelectedSound(val id: ContentId) : RoutineField {
        override fun writeToParcel(dest: Parcel, flags: Int) {
            // Uses ContentIdParceler, the same encoding as SelectedColorContent, and reads back
            // through ContentIdParceler.create.
            with(ContentIdParceler) { id.write(dest, flags) }
        }

        override fun describeContents(): Int {
            return 0
        }

        companion object CREATOR : Parcelable.Creator<SelectedSound> {
            override fun createFromParcel(parcel: Parcel): SelectedSound {
                return SelectedSound(ContentIdParceler.create(parcel))
            }

            override fun newArray(size: Int): Array<SelectedSound?> {
                return arrayOfNulls(size)
            }
        }
    }

    /**
     * A color chosen from content carries its own ContentId. SelectedCustomColor instead returns
     * one fixed id for all custom colors.
     */
    @Serializable
    data class SelectedColorContent(override val id: ContentId) : SelectedColor {
        override fun writeToParcel(dest: Parcel, flags: Int) {
            // The only parcel data is the id, written through ContentIdParceler.
            with(ContentIdParceler) { id.write(dest, flags) }
        }

        override fun describeContents(): Int {
            return 0
        }

        companion object CREATOR : Parcelable.Creator<SelectedColorContent> {
            override fun createFromParcel(parcel: Parcel): SelectedColorContent {
                return SelectedColorContent(ContentIdParceler.create(parcel))
            }

            override fun newArray(size: Int): Array<SelectedColorContent?> {
                return arrayOfNulls(size)
            }
        }
    }

    /**
     * Stores the three channels as floats so the color survives both serialization and parceling.
     * Only these three values make up its data-class equality.
     */
    @Serializable
    data class SelectedCustomColor(
        val red: Float,
        val green: Float,
        val blue: Float
    ) : SelectedColor {
        /**
         * Copies the red, green and blue fractions out of an RGBColor, so the three fields hold
         * the same kind of value that rgbColor later passes back to RGBColor.
         */
        constructor(color: RGBColor) : this(color.redFraction, color.greenFraction, color.blueFraction)

        /**
         * The id comes from ColorItem.CUSTOM_COLOR_ID rather than from the channels, so it
         * does not reflect red, green or blue. Compare the channels to tell custom colors apart.
         */
        override val id: ContentId
            get() = ColorItem.CUSTOM_COLOR_ID

        override fun writeToParcel(dest: Parcel, flags: Int) {
            // The channels are written in the order red, green, blue, one float each.
            dest.writeFloat(red)
            dest.writeFloat(green)
            dest.writeFloat(blue)
        }

        override fun describeContents(): Int {
            return 0
        }

        /**
         * Builds a new RGBColor from the three channels on every access.
         */
        val rgbColor: RGBColor
            get() = RGBColor(red, green, blue)

        companion object CREATOR : Parcelable.Creator<SelectedCustomColor> {
            override fun createFromParcel(parcel: Parcel): SelectedCustomColor {
                // With left-to-right argument evaluation, the three readFloat calls fill red,
                // green and blue in the order they were written.
                return SelectedCustomColor(parcel.readFloat(), parcel.readFloat(), parcel.readFloat())
            }

            override fun newArray(size: Int): Array<SelectedCustomColor?> {
                return arrayOfNulls(size)
            }
        }
    }

    /**
     * Lets callers handle both color variants through id without matching on each type. Kotlin
     * allows it to be declared after the classes that implement it.
     */
    @Serializable
    sealed interface SelectedColor : RoutineField {
        val id: ContentId
    }

    /**
     * The list length is not fixed by this class. Whatever size it has is stored and restored.
     */
    @Serializable
    data class Repeat(val daysOfWeek: List<Boolean>) : RoutineField {
        // Size-prefixed list of days, each stored as 0 or 1.
        override fun writeToParcel(dest: Parcel, flags: Int) {
            with(daysOfWeek) {
                // The size goes first so the reader knows how many entries follow. For example,
                // [true, false, true] writes 3, then 1, 0, 1.
                dest.writeInt(size)
                forEach { day ->
                    dest.writeInt(if (day) {
                        1
                    } else {
                        0
                    })
                }
            }
        }

        override fun describeContents(): Int {
            return 0
        }

        companion object CREATOR : Parcelable.Creator<Repeat> {
            override fun createFromParcel(parcel: Parcel): Repeat {
                // Reads the size, then folds over that many steps and appends one boolean per
                // step. An empty list writes only 0, and reading it back gives an empty list
                // because 0 until 0 has no elements.
                return Repeat(
                    (0 until parcel.readInt())
                        .fold(mutableListOf<Boolean>()) { acc, _ ->
                            acc.apply {
                                // Nonzero means true, so reading 3, 1, 0, 1 gives back [true,
                                // false, true].
                                add(parcel.readInt() != 0)
                            }
                        })
            }

            override fun newArray(size: Int): Array<Repeat?> {
                return arrayOfNulls(size)
            }
        }
    }

    @Serializable
    data class Scheduled(val enabled: Boolean) : RoutineField {
        override fun writeToParcel(dest: Parcel, flags: Int) {
            // Uses the same 1/0 boolean encoding as the other flag types.
            dest.writeInt(if (enabled) 1 else 0)
        }

        override fun describeContents(): Int {
            return 0
        }

        companion object CREATOR : Parcelable.Creator<Scheduled> {
            override fun createFromParcel(parcel: Parcel): Scheduled {
                // Any nonzero int reads back as enabled.
                return Scheduled(parcel.readInt() != 0)
            }

            override fun newArray(size: Int): Array<Scheduled?> {
                return arrayOfNulls(size)
            }
        }
    }

    @Serializable
    data class ScheduleIsRequired(val value: Boolean) : RoutineField {
        override fun writeToParcel(dest: Parcel, flags: Int) {
            // Same 1/0 encoding. The reader treats any nonzero value as true.
            dest.writeInt(if (value) 1 else 0)
        }

        override fun describeContents(): Int {
            return 0
        }

        companion object CREATOR : Parcelable.Creator<ScheduleIsRequired> {
            override fun createFromParcel(parcel: Parcel): ScheduleIsRequired {
                return ScheduleIsRequired(parcel.readInt() != 0)
            }

            override fun newArray(size: Int): Array<ScheduleIsRequired?> {
                return arrayOfNulls(size)
            }
        }
    }
}
