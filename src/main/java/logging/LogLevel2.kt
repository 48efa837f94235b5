/*
 * Declaration order ranks severity; Logger.isEnabled compares levels by this order.
 */
package logging

enum class LogLevel2 {
    DEBUG,
    INFO,
    WARNING,
    ERROR,
    NONE
}
