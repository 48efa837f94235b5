/*
 * Declares a leveled logging contract: four severity methods plus a threshold setter taking
 * LogLevel2, ordered DEBUG through OFF.
 */
package logging2

interface Logger {
    fun debug(message: String)

    fun info(message: String)

    fun warn(message: String)

    fun error(message: String)

    fun setLevel(level: LogLevel2)

    enum class LogLevel2(level: Int) {
        DEBUG(1),
        INFO(2),
        WARN(3),
        ERROR(4),
        OFF(5),
    }
}
