/*
 * Base for results carrying a message and status; toString shows the class name and message but
 * omits status.
 */
package app.ui5

sealed class OperationResult: Resettable {
    abstract val message: StringSource
    abstract val status: Status
    enum class Status {
        Success, Error, None;
    }

    override fun toString(): String {
        return this::class.simpleName + "(message=$message)"
    }
}
