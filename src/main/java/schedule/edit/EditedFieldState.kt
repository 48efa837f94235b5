/*
 * Holds the display values for one edit form: icons, texts, weekday flags, slider levels and
 * visibility flags. It gives them value semantics by hand. Two instances are equal exactly when
 * all sixteen properties are equal, hashCode mixes those same sixteen properties, and toString
 * lists them all. The class therefore behaves like a data class without being declared as one.
 */
package schedule.edit

import app.ui5.ImageSource2
import app.ui5.StringSource

/**
 * Nullable properties take part in equality and hashing like the others. A null value matches only
 * another null in the same property.
 */
internal class EditedFieldState(
    val soundPainterSource: ImageSource2?,
    val colorPainterSource: ImageSource2?,
    val time: StringSource?,
    val daysOfWeek: List<Boolean>?,
    val soundTitle: StringSource,
    val lightEnabled: Boolean,
    val lightSwitchTitle: StringSource,
    val colorTitle: StringSource,
    val durationBlockTitle: StringSource,
    val duration: StringSource,
    val durationInfo: StringSource?,
    val volumeSliderProgress: Int,
    val brightnessSliderProgress: Int,
    val editFormHeaderTitle: StringSource,
    val editableTitle: Boolean,
    val showDuration: Boolean
) {
    /**
     * Compares the properties in declaration order and returns false at the first mismatch, so a
     * change in any single field makes two states unequal.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is EditedFieldState) return false

        if (soundPainterSource != other.soundPainterSource) return false
        if (colorPainterSource != other.colorPainterSource) return false
        if (time != other.time) return false
        // List equality goes element by element in order. The same flags in a different order, or
        // lists of different lengths, are unequal.
        if (daysOfWeek != other.daysOfWeek) return false
        if (soundTitle != other.soundTitle) return false
        if (lightEnabled != other.lightEnabled) return false
        if (lightSwitchTitle != other.lightSwitchTitle) return false
        if (colorTitle != other.colorTitle) return false
        if (durationBlockTitle != other.durationBlockTitle) return false
        if (duration != other.duration) return false
        if (durationInfo != other.durationInfo) return false
        if (volumeSliderProgress != other.volumeSliderProgress) return false
        if (brightnessSliderProgress != other.brightnessSliderProgress) return false
        if (editFormHeaderTitle != other.editFormHeaderTitle) return false
        if (editableTitle != other.editableTitle) return false
        if (showDuration != other.showDuration) return false

        return true
    }

    /**
     * Uses exactly the properties that equals compares, so equal states always produce equal
     * hashes, as hash-based collections require.
     */
    override fun hashCode(): Int {
        // Each next property is folded in as 31 * result + its hash. With two hashes a and b this
        // gives 31 * a + b. A null nullable property contributes 0, because Kotlin's hashCode on a
        // null receiver returns 0.
        var result = soundPainterSource.hashCode()
        result = 31 * result + colorPainterSource.hashCode()
        result = 31 * result + time.hashCode()
        result = 31 * result + daysOfWeek.hashCode()
        result = 31 * result + soundTitle.hashCode()
        // A Boolean hashes to 1231 for true and 1237 for false.
        result = 31 * result + lightEnabled.hashCode()
        result = 31 * result + lightSwitchTitle.hashCode()
        result = 31 * result + colorTitle.hashCode()
        result = 31 * result + durationBlockTitle.hashCode()
        result = 31 * result + duration.hashCode()
        result = 31 * result + durationInfo.hashCode()
        // An Int hashes to its own value, so a progress of 40 adds 40 at this step.
        result = 31 * result + volumeSliderProgress.hashCode()
        result = 31 * result + brightnessSliderProgress.hashCode()
        result = 31 * result + editFormHeaderTitle.hashCode()
        result = 31 * result + editableTitle.hashCode()
        result = 31 * result + showDuration.hashCode()
        return result
    }

    /**
     * Lists every property with its name, in declaration order.
     */
    override fun toString(): String {
        return "EditedFieldState(soundPainterSource=$soundPainterSource, colorPainterSource=$colorPainterSource, time=$time" +
            ", daysOfWeek=$daysOfWeek, soundTitle=$soundTitle, lightEnabled=$lightEnabled, lightSwitchTitle=$lightSwitchTitle" +
            ", colorTitle=$colorTitle, durationBlockTitle=$durationBlockTitle, duration=$duration, durationInfo=$durationInfo" +
            ", volumeSliderProgress=$volumeSliderProgress, brightnessSliderProgress=$brightnessSliderProgress, editFormHeaderTitle=$editFormHeaderTitle" +
            ", editableTitle=$editableTitle, showDuration=$showDuration)"
    }
}
