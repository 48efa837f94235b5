package logging

/**
 * Logger that discards every message.
 */
class NoOpLogger : Logger(LogLevel2.NONE) {
    /**
     * A NONE minimum disables DEBUG through ERROR; write discards anything that still arrives.
     */
    override fun write(level: LogLevel2, msg: String) {
    }
}
