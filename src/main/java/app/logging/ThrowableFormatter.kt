/*
 * Turns an optional throwable into a suffix for log lines: empty for null, otherwise the message
 * and the stack trace on new lines.
 */
package app.logging

object ThrowableFormatter {

    fun describe(throwable: Throwable?): String {
        return buildDescription(throwable)
    }


    private fun buildDescription(throwable: Throwable?): String {
        return throwable?.let {
            "\n${it.message}\n${it.stackTraceToString()}"
        } ?: ""
    }
}
