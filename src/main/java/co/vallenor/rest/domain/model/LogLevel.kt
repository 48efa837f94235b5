/*
 * Log levels ordered from ALL to NONE, where declaration order sets each ordinal.
 */
package co.vallenor.rest.domain.model

enum class LogLevel {
    ALL,
    DEBUG,
    INFO,
    WARN,
    ERROR,
    NONE,
}
