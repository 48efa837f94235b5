/*
 * Converts alarms to the plain WithoutContent form and lists which tracked properties differ
 * between two possibly null alarms, as fixed labels in a fixed order.
 */
package co.vallenor.rest.domain.model

/**
 * Converts an alarm step to its [Alarm.WithoutContent] representation.
 */
fun Alarm.toWithoutContent(): Alarm.WithoutContent = when (this) {
    is Alarm.WithoutContent -> this
    else -> Alarm.WithoutContent(
        id = id,
        time = time,
        color = color.toPlainStep(),
        sound = sound.toSound(),
        daysOfWeek = daysOfWeek,
        macAddress = macAddress,
        active = active,
        enabled = enabled,
        absoluteTime = absoluteTime,
        colorStartsEarly = colorStartsEarly
    )
}

/**
 * Returns a list of property names that have changed between two alarm objects.
 */
fun Alarm?.getChangedFields(alarm: Alarm?): List<String> {
    // If only one side is null, Time, Days, Toggle and Sunrise Toggled are always reported because
    // those properties are non-null; both null gives an empty list.
    val oldAlarm = this
    return buildList {
        if (oldAlarm?.time != alarm?.time) add("Time")
        if (oldAlarm?.daysOfWeek != alarm?.daysOfWeek) add("Days")
        // Step id and level are checked separately, so changing only the volume yields just
        // Volume.
        if (oldAlarm?.sound?.id != alarm?.sound?.id) add("Sound")
        if (oldAlarm?.sound?.volume != alarm?.sound?.volume) add("Volume")
        if (oldAlarm?.color?.id != alarm?.color?.id) add("Color")
        if (oldAlarm?.color?.intensity != alarm?.color?.intensity) add("Intensity")
        if (oldAlarm?.enabled != alarm?.enabled) add("Toggle")
        if (oldAlarm?.colorStartsEarly != alarm?.colorStartsEarly) add("Sunrise Toggled")
    }
}
