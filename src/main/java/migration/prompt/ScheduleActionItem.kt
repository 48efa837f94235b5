package migration.prompt

import app.ui5.ImageSource
import app.ui5.ImageSource2
import app.ui5.StringSource
import com.lornerel.rest.R

/**
 * The choices of the add-a-schedule sheet, in the order the sheet lists them among the enabled
 * (and then the disabled) ones. Titles and descriptions are the ones the beacons intro shows for
 * the same schedules.
 */
enum class ScheduleActionItem(
    val icon: ImageSource,
    val title: StringSource,
    val description: StringSource,
) {
    AddTimeForBed(
        ImageSource2.fromResource(R.drawable.ic_bedtime),
        StringSource.resource(R.string.time_for_bed_beacon),
        StringSource.resource(R.string.send_your_little_one_off_to_bed),
    ),
    AddTimeToRise(
        ImageSource2.fromResource(R.drawable.ic_setup_sunrise_alarm_moment),
        StringSource.resource(R.string.time_to_rise_beacon),
        StringSource.resource(R.string.bring_some_calm_to_your_mornings),
    ),
    AddCustom(
        ImageSource2.fromResource(R.drawable.ic_add_custom),
        StringSource.resource(R.string.create_a_custom_routine),
        StringSource.resource(R.string.create_a_custom_routine_desc),
    ),
    AddSleepSchedule(
        ImageSource2.fromResource(R.drawable.ic_sleep_moment),
        StringSource.resource(R.string.sleep_favorite_add_title),
        StringSource.resource(R.string.schedule_sleep_subtitle),
    );

    /** Beacons (time for bed, time to rise), customs and the sleep schedule each have their own limit. */
    fun isEnabled(
        allowBeaconsCreation: Boolean,
        allowCustomsCreation: Boolean,
        allowScheduleSleep: Boolean,
    ): Boolean = when (this) {
        AddTimeForBed, AddTimeToRise -> allowBeaconsCreation
        AddCustom -> allowCustomsCreation
        AddSleepSchedule -> allowScheduleSleep
    }
}
