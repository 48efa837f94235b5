package app.model

/** Half of a twelve-hour clock day; the wheel shows the constant's name. */
enum class DayPeriod { AM, PM }
