package app.common

import app.delegates.listElement

// Each day is backed by its slot in data, starting at Sunday.
class WeekDays(
    defaultValue: Boolean = false,
    private val data: MutableList<Boolean> = MutableList(7) { defaultValue },
) {
    // Indices must stay 0 to 6. fromBitSet reads bits 0 to 6 in the same order, so bit 0 is
    // Sunday.
    var sunday by listElement(data, 0)
    var monday by listElement(data, 1)
    var tuesday by listElement(data, 2)
    var wednesday by listElement(data, 3)
    var thursday by listElement(data, 4)
    var friday by listElement(data, 5)
    var saturday by listElement(data, 6)

    fun copyDays(): DaySchedule {
        return DaySchedule(data)
    }
}
