/*
 * Lists the three results an operation can report to its caller.
 */
package paywall3

enum class OperationOutcome {
    USER_CANCELLED,
    FAILED,
    DONE
}
